package evrator.android.app.gauges.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import evrator.Logger;

public final class DigitalFuelwidget extends View {

    /**
     * This is the default capacity. drawFuel() appends " l" to the shown value.
     */
    private int _MAX = 60;
    private int _VAL;
    // pre-rendered rims, drawn under the fuel arc
    private Bitmap background;
    // palette for the background bitmap
    private Paint backgroundPaint;

    // palette for outer rim stroke
    private Paint outerRimPaint;
    // palette for inner rim stroke
    private Paint innerRimPaint;

    private Paint fuelPaint;

    private Paint textPaint;

    private int _CIRCLE_CIRCUMFERENCE;
    private RectF FuelRectF;

    // buffer for the fuel level text
    private StringBuilder sb;

    /**
     * Constructor. This version is only needed if you will be instantiating the
     * object manually (not from a layout XML file).
     */
    public DigitalFuelwidget(Context context) {
        super(context);
        Logger.Log("WIDGET", "create 1");
        // The typeface must be set before init(), because init() hands it to the text paint.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGIT.TTF");
        init(_VAL);
    }

    public DigitalFuelwidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGIT.TTF");
        Logger.Log("WIDGET", "create 2");
        init(_VAL);
    }

    /**
     * Constructor
     */
    public DigitalFuelwidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DS-DIGIT.TTF");
        Logger.Log("WIDGET", "create 3");
        init(_VAL);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // This cast relies on onSaveInstanceState() always returning a Bundle, and the keys here
        // must match the ones written there.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);
        Logger.Log("WIDGET", "onRestoreInstanceState");
        this._VAL = bundle.getInt("_VAL");
        this._MAX = bundle.getInt("_MAX");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Logger.Log("WIDGET", "onSaveInstanceState");
        Bundle bundle = new Bundle();
        // The parent's state is nested under "superState" so that onRestoreInstanceState() can
        // unwrap it and pass it back to super.
        bundle.putParcelable("superState", superState);
        bundle.putInt("_VAL", _VAL);
        bundle.putInt("_MAX", _MAX);
        bundle.putInt("typeface", typeface.getStyle());
        return bundle;
    }
    //---------------------------------
    //----- Canvas drawing methods -----
    //---------------------------------

    /**
     * <p>
     * Convenience method to draw the background bitmap.
     * </p>
     */
    private void drawBackground(Canvas canvas) {
        // The bitmap only exists after the first non-zero onSizeChanged(), so earlier draws show
        // no rims.
        if (background != null)
            canvas.drawBitmap(background, 0, 0, backgroundPaint);
    }
    //--------------------------------------
    //----- Size and measurement methods -----
    //--------------------------------------

    //---- onMeasure() ----

    // The view is always square, using the smaller of the two chosen dimensions.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The OS provides two modes - a specific value (if the user gave us a specific width value), or a general AT_MOST value.
        int mMeasureWidthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int mMeasureWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // The OS provides two modes - a specific value (if the user gave us a specific height value), or a general AT_MOST value.
        int mMeasureHeightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int mMeasureHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Choose a width value and height value to use as this compound view's size setting based on the suggestion from the OS.
        int chosenWidth = chooseDimension(mMeasureWidthSpecMode, mMeasureWidthSpecSize);
        int chosenHeight = chooseDimension(mMeasureHeightSpecMode, mMeasureHeightSpecSize);

        // Taking the smaller side keeps the view square, which the circle and arc geometry assume.
        int chosenDimension = Math.min(chosenWidth, chosenHeight);

        setMeasuredDimension(chosenDimension, chosenDimension);
    }
    //---- chooseDimension() ----

    /**
     * <p>
     * Convenience method to choose the dimension value to use based on a suggested value from the OS.
     * </p>
     *
     * @param mode The measure spec mode. For MeasureSpec.EXACTLY or MeasureSpec.AT_MOST the suggested size is used,
     *             otherwise the default size from getPreferredSize() (300) is used.
     * @param size The suggested value from the OS.
     * @return The chosen dimension
     */
    private int chooseDimension(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPreferredSize();
        }
    }

    /**
     * <p>
     * Convenience method in case this compound view needs a special default value set.
     * </p>
     *
     * @return The default size of the view
     */
    // in case there is no size specified
    private int getPreferredSize() {
        return 300;
    }

    private String getTitle() {
        return "";
    }

    /**
     * <p>
     * Initialize all the paints, the text buffer and the fuel arc bounds.
     * </p>
     *
     * @param measureSize Unused.
     */
    private void init(int measureSize) {
        new Handler();
        this.sb = new StringBuilder();
        // Set up the paints we will be using to draw the gauge
        backgroundPaint = new Paint();
        backgroundPaint.setFilterBitmap(true);

        outerRimPaint = new Paint();
        outerRimPaint.setAntiAlias(true);
        outerRimPaint.setDither(true);
        outerRimPaint.setStyle(Paint.Style.STROKE);
        outerRimPaint.setStrokeWidth(50);
        outerRimPaint.setColor(Color.DKGRAY);

        innerRimPaint = new Paint();
        innerRimPaint.setAntiAlias(true);
        innerRimPaint.setDither(true);
        innerRimPaint.setStyle(Paint.Style.STROKE);
        innerRimPaint.setStrokeWidth(15);
        innerRimPaint.setColor(Color.WHITE);

        fuelPaint = new Paint();
        fuelPaint.setAntiAlias(true);
        fuelPaint.setDither(true);
        fuelPaint.setStyle(Paint.Style.STROKE);
        fuelPaint.setStrokeWidth(20);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(32);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);

        FuelRectF = new RectF();

    }

    //---- onDraw() ----
    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the background bitmap
        drawBackground(canvas);
        // Colours are recomputed on every draw because drawFuel() leaves the text paint grey for
        // the label.
        Configure(_VAL);
        drawFuel(canvas);
    }

    // Sets the arc bounds and picks the colour by fill ratio.
    private void Configure(int Val) {
        // The arc bounds are a square 0.9 of the width wide, centred at half the height. For a 300
        // px view that is 15..285 on both axes.
        FuelRectF.set(
                getHeight() / 2 - (float) (getWidth() * .45),
                getHeight() / 2 - (float) (getWidth() * .45),
                getHeight() / 2 + (float) (getWidth() * .45),
                getHeight() / 2 + (float) (getWidth() * .45));

        // Bands with the default _MAX of 60: 0..7 is critical, 8..14 moderate, 15..44 OK and 45 or
        // more full. A negative ratio matches no branch, so both paints keep their last colour.
        float ratio = _VAL / (float) _MAX;

        Logger.Log("WIDGET", "Val = " + Val + ", max = " + _MAX + " , ratio = " + ratio);

        if (0 <= ratio && ratio < 0.125) {
            Logger.Log("WIDGET", "critical");
            fuelPaint.setARGB(255, 207, 14, 32);
            textPaint.setARGB(255, 207, 14, 32);
        } else if (0.125 <= ratio && ratio < 0.25) {
            Logger.Log("WIDGET", "moderate");
            fuelPaint.setARGB(255, 188, 60, 10);
            textPaint.setARGB(255, 188, 60, 10);
        } else if (0.25 <= ratio && ratio < 0.75) {
            Logger.Log("WIDGET", "OK");
            fuelPaint.setARGB(255, 108, 188, 10);
            textPaint.setARGB(255, 108, 188, 10);
        } else if (0.75 <= ratio) {
            Logger.Log("WIDGET", "full");
            fuelPaint.setARGB(255, 9, 116, 94);
            textPaint.setARGB(255, 9, 116, 94);
        }
    }


    public void drawItems(Canvas canvas) {
        // Draw the outer and inner rims centered in the view
        canvas.drawCircle(getHeight() / 2, getWidth() / 2, (float) (getWidth() * .5), outerRimPaint);
        canvas.drawCircle(getHeight() / 2, getWidth() / 2, (float) (getWidth() * .38), innerRimPaint);
    }


    public void drawFuel(Canvas canvas) {
        canvas.save();
        // For example, _MAX 60 and _VAL 15 give 90 degrees. The arc starts at 270 degrees, which
        // is twelve o'clock, and runs clockwise.
        final float _FUEL_SWEEP_ANGLE = (float) 360 / _MAX * _VAL;
        canvas.drawArc(FuelRectF, 270F, _FUEL_SWEEP_ANGLE, false, fuelPaint);
        sb.setLength(0);
        sb.append(_VAL);
        sb.append(" l ");
        int strW = (int) (getWidth() - textPaint.getTextSize());
        int strH = (int) Math.abs(sb.length() / 2);
        int textY = canvas.getHeight() / 2 - (int) ((textPaint.descent() + textPaint.ascent()));
        int textX = getWidth() / 2;
        int t = getHeight() / 2;
        // The value is drawn at the centre before the paint turns grey. The "Fuel" label then goes
        // 75 px below the centre.
        canvas.drawText(sb.toString(), textX, t, textPaint);
        textPaint.setARGB(255, 126, 121, 101);
        canvas.drawText("Fuel", textX, (t += 75), textPaint);
        canvas.restore();
    }

    /**
     * <p>
     * This method sets the maximum (top) value of the progress meter.
     * </p>
     *
     * @param max The new maximum value of the progress meter
     */
    public void setMax(int max) {
        // Setting the maximum does not invalidate the view, so the new value shows on the next
        // redraw.
        _MAX = max;
    }

    /**
     * <p>
     * This method:
     * 1) Sets the current value of the progress meter, and
     * 2) Re-draws the progress meter in its new position
     * </p>
     *
     * @param currentValue The new current value of the progress meter
     */
    public void SetProgress(int currentValue) {
        Logger.Log("AUTH", "SETTING>>>>>>>>>>>>>>>>>");
        // The value is not clamped. A value above _MAX gives a sweep over 360 degrees, which
        // drawArc draws as a full ring.
        this._VAL = currentValue;
        invalidate();
    }

    /**
     * <p>
     * This method stores the typeface for the progress meter.
     * </p>
     *
     * @param typeface The typeface to store
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // The text paint is created in init(), so it is always present once any constructor has
        // run.
        textPaint.setTypeface(typeface);
    }

    private Typeface typeface;

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        // Bitmap.createBitmap rejects zero dimensions, so a collapsed view keeps its old
        // background.
        if (xNew == 0 || yNew == 0)
            return;
        // Dispose of any existing bitmaps, since we are about to create new ones.
        if (background != null)
            background.recycle();

        // Create a bitmap the size of the view to draw the rims into (we will use this bitmap as the background).
        background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.TRANSPARENT); // transparent background color
        // Associate this bitmap with a Canvas so that we can draw on it.
        Canvas backgroundCanvas = new Canvas(background);

        // This refreshes the arc bounds for the new size before the rims are baked into the
        // bitmap.
        Configure(_VAL);

        drawItems(backgroundCanvas);
    }

}
