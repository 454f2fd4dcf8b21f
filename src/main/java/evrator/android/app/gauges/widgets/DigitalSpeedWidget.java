/*
 * Draws a round speed gauge: a 290-degree arc band whose length follows the set speed, with the
 * speed printed in km/h and converted to mph. SetProgress turns a speed into a target sweep in
 * degrees. onDraw then recomputes geometry with Configure, moves the animated sweep toward that
 * target with moveHand, and draws the band and text. onSizeChanged renders the rims and scale
 * labels once into a background bitmap, which onDraw copies first. The animation fields are
 * written to a Bundle and read back across instance-state save and restore.
 */
package evrator.android.app.gauges.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import evrator.Logger;

import java.math.BigDecimal;

public final class DigitalSpeedWidget extends View {

	/**
	 * Rim radii are these coefficients times the full width, centred on the view; 0.50 gives an
	 * outer radius of half the width.
	 */
	private float outerRimCoeff = (float) 0.50;
	private float innerRimCoeff = (float) 0.35;
	private float scaleCoeff = (float) 00.00;
	/**
	 * Speed that fills the whole 290-degree sweep; SpeedtoDegree divides 290 by it.
	 */
	private int _MAX = 240;

	/**
	 * Unlike the rim coefficients, this one multiplies half the width: 0.8 gives a radius of 0.4 ×
	 * width, between the inner rim (0.35 × width) and the outer rim (0.5 × width).
	 */
	private float SpeedCoeff = (float) 0.8;
	private float _VAL = 0;
	private float _DISPLAY_VAL;
	private float _WIDTH;
	private float _HEIGHT;
	private Bitmap background;
	/**
	 * Target, position, velocity and acceleration are all in degrees of arc sweep, not speed
	 * units.
	 */
	private float SpeedTarget = 0f;
	private float SpeedVelocity = 0f;
	private float SpeedAcceleration = 0f;
	/**
	 * -1 means no animation step is being timed; moveHand uses it to start the clock.
	 */
	private long lastSpeedMoveTime = -1L;
	private float SpeedPosition = 0;

	private Typeface typeface;

	/**
	 * 290 / 8 = 36.25 degrees between labels, so nine labels 0..240 in steps of 30 span exactly
	 * 290 degrees.
	 */
	private static final float degreesPerNick = ((float) 290 / 8);
	private static final int totalNicks = 8;
	private static final int centreDegree = 4;
	private static final int minDegrees = 0;

	private Paint scalePaint;
	private RectF scaleRectF;
	private Paint outerRimPaint;
	private RectF outerRimRectF;
	private Paint innerRimPaint;
	private RectF innerRimRectF;
	private static final int maxDegrees = 8; // 0 - 8 nicks = 290 degrees

	private int xPosVal;
	private int yPosVal;
	private int xPosTitle;
	private int yPosTitle;
	private Paint backgroundPaint;
	private Paint textPaint;
	private Paint TitlePaint;
	private Paint SpeedPaint;
	private RectF SpeedRectF;
	private static Handler handler;

	/**
	 * Sweep gradient for the speed band: red up to 0.3 of the circle, then a hard switch to yellow
	 * that blends to green at 1.
	 */
	int[] ColorArray = new int[] { Color.RED, Color.YELLOW, Color.GREEN };
	float[] Positions = new float[] { 0.3f, 0.3f, 1f };
	
	/**
	 * Reused to format the speed on each draw; init reads its length while it is still empty.
	 */
	private StringBuilder sb = new StringBuilder();

	// ////////////////////////////////////////////
	//
	// Constructors
	//
	// ////////////////////////////////////////////

	public DigitalSpeedWidget(final Context context) {

		super(context);
		Logger.Log("WIDGET", "create 1");
		// Loaded before init, because init applies the typeface to the text paints.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/DS-DIGIT.TTF");
		init(_VAL);
	} // constructor

	public DigitalSpeedWidget(final Context context, final AttributeSet attrs) {

		super(context, attrs);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/DS-DIGIT.TTF");
		Logger.Log("WIDGET", "create 2");
		init(_VAL);

	} // constructor

	public DigitalSpeedWidget(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/DS-DIGIT.TTF");
		Logger.Log("WIDGET", "create 3");
		init(_VAL);
	} // constructor

	// ////////////////////////////////////////////
	//
	// Overridden methods
	//
	// ////////////////////////////////////////////

	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState, so its keys must match the ones written
		// there.
		final Bundle bundle = (Bundle) state;
		final Parcelable superState = bundle.getParcelable("superState");
		super.onRestoreInstanceState(superState);

		Logger.Log("WIDGET", "onRestoreInstanceState");
		_VAL = bundle.getFloat("_VAL");
		_MAX = bundle.getInt("_MAX");
		_DISPLAY_VAL = bundle.getFloat("_DISPLAY_VAL");
		SpeedPosition = bundle.getFloat("SpeedPosition");
		SpeedTarget = bundle.getFloat("SpeedTarget");
		SpeedVelocity = bundle.getFloat("SpeedVelocity");
		SpeedAcceleration = bundle.getFloat("SpeedAcceleration");
		lastSpeedMoveTime = bundle.getLong("lastSpeedMoveTime");

	} // onRestoreInstanceState

	@Override
	protected Parcelable onSaveInstanceState() {

		Logger.Log("WIDGET", "onSaveInstanceState");
		final Parcelable superState = super.onSaveInstanceState();

		final Bundle state = new Bundle();

		// The View's own state is nested under its own key so super.onRestoreInstanceState can get
		// it back.
		state.putParcelable("superState", superState);
		state.putFloat("_VAL", _VAL);
		state.putInt("_MAX", _MAX);
		state.putFloat("_DISPLAY_VAL", _DISPLAY_VAL);
		state.putFloat("SpeedPosition", SpeedPosition);
		state.putFloat("SpeedTarget", SpeedTarget);
		state.putFloat("SpeedVelocity", SpeedVelocity);
		state.putFloat("SpeedAcceleration", SpeedAcceleration);
		state.putLong("lastSpeedMoveTime", lastSpeedMoveTime);
		return state;

	} // onSaveInstanceState

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		int widthSize;
		int widthMode;
		int heightSize;
		int heightMode;

		int width;
		int height;

		// Get measurement constraints
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		widthSize = MeasureSpec.getSize(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		width = chooseDimension(widthMode, widthSize);
		height = chooseDimension(heightMode, heightSize);
		// Keeps the view square at the smaller size, e.g. UNSPECIFIED width (300) and EXACTLY
		// height 200 give 200 × 200.
		final int finalDimension = Math.min(width, height);
		setMeasuredDimension(finalDimension, finalDimension);

	} // onMeasure

	private int chooseDimension(final int mode, final int size) {
		if ((mode == MeasureSpec.AT_MOST) || (mode == MeasureSpec.EXACTLY)) {
			return size;
		} else { // (mode == MeasureSpec.UNSPECIFIED)
			return getPreferredSize();
		}

	} // chooseDimension

	// in case there is no size specified
	private int getPreferredSize() {
		return 300;
	}

	private void drawBackground(final Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, backgroundPaint);
		}
	}


	private void drawScale(final Canvas canvas) {

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Labels are drawn at 12 o'clock, which is 270 degrees in arc terms; rotating by -145
		// moves the first one to 125, where the arcs start.
		canvas.rotate(-145, getWidth() / 2, getHeight() / 2);
		for (int i = 0; i < 9; i++) {

			final float y1 = scaleRectF.top;
			final float y2 = y1 - 0.020f;

			// With scaleCoeff 0, scaleRectF.top is the centre line, so this x is the horizontal
			// centre and the centred label sits 20 px inside the inner rim before rotation.
			canvas.drawText(Integer.toString(i * 30), y2,
					innerRimRectF.top + 20, scalePaint);

			// Rotations accumulate, so the ninth label lands at 125 + 290 = 415 degrees, the arc
			// end; the pivot arguments agree because the view is square.
			canvas.rotate(degreesPerNick, getHeight() / 2, getWidth() / 2);
		}
		// Undoes the accumulated rotation so later drawing on this canvas is unrotated.
		canvas.restore();

	}

	// ////////////////////////////////////////////
	//
	// Private Methods
	//
	// ////////////////////////////////////////////

	private void init(float _VAL2) {
		// Static, so every construction of any instance replaces the shared handler.
		handler = new Handler();

		Logger.Log("WIDGET_INIT", "init");
		// The outer rim
		outerRimPaint = new Paint();
		outerRimPaint.setAntiAlias(true);
		outerRimPaint.setDither(true);
		outerRimPaint.setStyle(Paint.Style.STROKE);
		outerRimPaint.setStrokeWidth(5); // dip?
		outerRimPaint.setColor(Color.DKGRAY);

		outerRimRectF = new RectF();

		// The inner rim
		innerRimPaint = new Paint();
		innerRimPaint.setAntiAlias(true);
		innerRimPaint.setDither(true);
		innerRimPaint.setStyle(Paint.Style.STROKE);
		innerRimPaint.setStrokeWidth(3); // dip?
		innerRimPaint.setColor(Color.LTGRAY);

		innerRimRectF = new RectF();

		// The scale...
		scalePaint = new Paint();
		scalePaint.setStyle(Paint.Style.STROKE);

		scalePaint.setAntiAlias(true);
		scalePaint.setColor(Color.WHITE);
		scalePaint.setTextSize(15);
		scalePaint.setTextAlign(Paint.Align.CENTER);
		scaleRectF = new RectF();

		// The speed arc
		SpeedPaint = new Paint();
		SpeedPaint.setAntiAlias(true);
		SpeedPaint.setDither(true);
		SpeedPaint.setStyle(Paint.Style.STROKE);
		// Both rects are still empty here, so this width is 0; Configure sets the real width once
		// the size is known.
		final float borderWidth = (innerRimRectF.top - outerRimRectF.top) / 2;
		SpeedPaint.setStrokeWidth(borderWidth);
		SpeedPaint.setColor(Color.RED);


		SpeedRectF = new RectF();

		// The numbers...
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(30);

		textPaint.setTypeface(typeface);

		textPaint.setTextAlign(Paint.Align.CENTER);

		TitlePaint = new Paint();
		TitlePaint.setAntiAlias(true);
		TitlePaint.setDither(true);
		TitlePaint.setTextSize(20);
		TitlePaint.setTypeface(typeface);
		TitlePaint.setTextAlign(Paint.Align.CENTER);

		textPaint.setARGB(0xff, 0x09, 0x74, 0x5e);

		final float  ratio=(_VAL/_MAX) ;
		Logger.Log("WIDGET", "Val = "+_VAL2+", max = "+_MAX+" , ratio = "+ratio) ;
		// At construction sb is empty and the view has no size, so these positions are
		// provisional; Configure and drawSpeed recompute them.
		final float len = textPaint.getTextSize() * Math.abs(sb.length() / 2);
		xPosVal = (int) ((getWidth() - len) / 2);
		yPosVal = (int) (getHeight() / 2 - ((textPaint.descent() + textPaint
				.ascent()) / 2));
		xPosTitle = getHeight() / 2;
		yPosTitle = (int) (outerRimRectF.bottom - 30);

		backgroundPaint = new Paint();
		backgroundPaint.setFilterBitmap(true);

	}





	@Override
	protected void onDraw(final Canvas canvas) {
		setWillNotDraw(false);
		drawBackground(canvas);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		Configure();
		// moveHand calls invalidate, which schedules another onDraw, so the band animates frame by
		// frame until handNeedsToMove is false.
		if (handNeedsToMove()) {
			moveHand();
		}

		drawSpeed(canvas);
		canvas.restore();
		super.onDraw(canvas);


	}

	private void drawItems(final Canvas canvas) {
		// Starting at 125 and sweeping 290 ends at 55 degrees, leaving a 70-degree gap at the
		// bottom.
		canvas.drawArc(outerRimRectF, 125, 290, false, outerRimPaint);
		canvas.drawArc(innerRimRectF, 125, 290, false, innerRimPaint);

		drawScale(canvas);


	}


	private void drawSpeed(final Canvas canvas) {
		// SpeedPosition is used directly as the sweep, so 0 draws no band.
		canvas.drawArc(SpeedRectF, 125, SpeedPosition, false, SpeedPaint);

		sb.setLength(0);
		// Prints the raw float, e.g. 100 becomes "100.0".
		sb.append(_VAL);
		xPosVal = (getWidth() / 2);
		yPosVal = (getHeight() / 2 + 30);
		textPaint.setTextSize(30);
		textPaint.setColor(Color.GREEN);
		canvas.drawText(sb.toString(), xPosVal, yPosVal, textPaint);
		// The number and its unit share textPaint, so size and colour are reset before each
		// drawText.
		textPaint.setARGB(0xff, 0x7e, 0x79, 0x65);
		textPaint.setTextSize(20);
		canvas.drawText("KMPH", xPosVal, yPosVal + 25, textPaint);

		xPosTitle = getHeight() / 2;
		yPosTitle = (int) (outerRimRectF.bottom - 30);
		xPosTitle = (getWidth() / 2);
		textPaint.setTextSize(30);
		textPaint.setColor(Color.GREEN);
		// Converts km/h to mph: 100 × 0.62137 = 62.137, rounded to 62.14.
		canvas.drawText(Float.toString(round(_VAL*(float)0.62137,2)), xPosTitle, yPosTitle, textPaint);
		textPaint.setARGB(0xff, 0x7e, 0x79, 0x65);
		textPaint.setTextSize(20);
		canvas.drawText("MPH", xPosTitle , yPosTitle + 25,textPaint);
	}

	private void Configure() {
		// Called from each onDraw and from onSizeChanged, so all rects follow the current size.
		outerRimRectF.set(0f + (getHeight() / 2) - (getWidth() * outerRimCoeff),
				0f + (getHeight() / 2) - (getWidth() * outerRimCoeff),
				(getHeight() / 2) + (getWidth() * outerRimCoeff),
				(getHeight() / 2) + (getWidth() * outerRimCoeff));
		innerRimRectF.set(0f + (getHeight() / 2) - (getWidth() * innerRimCoeff),
				0f + (getHeight() / 2) - (getWidth() * innerRimCoeff),
				(getHeight() / 2) + (getWidth() * innerRimCoeff),
				(getHeight() / 2) + (getWidth() * innerRimCoeff));
		scaleRectF.set(
				0f + (getHeight() / 2) - ((getWidth() / 2) * scaleCoeff),
				0f + (getHeight() / 2) - ((getWidth() / 2) * scaleCoeff),
				(getHeight() / 2) + ((getWidth() / 2) * scaleCoeff),
				(getHeight() / 2) + ((getWidth() / 2) * scaleCoeff));

		SpeedRectF.set(0f + (getHeight() / 2) - ((getWidth() / 2)
				* SpeedCoeff), 0f + (getHeight() / 2) - ((getWidth() / 2)
				* SpeedCoeff), (getHeight() / 2) + ((getWidth() / 2)
				* SpeedCoeff), (getHeight() / 2) + ((getWidth() / 2)
				* SpeedCoeff));
SpeedPaint.setShader(new SweepGradient(getHeight()/2,
		getWidth()/2, ColorArray, Positions));
// Half the gap between the rims: with width 300, outer top 0 and inner top 45 give a stroke of
// 22.5, centred on the speed radius of 120.
final float borderWidth = (innerRimRectF.top - outerRimRectF.top) / 2;
SpeedPaint.setStrokeWidth(borderWidth);

final float len = textPaint.getTextSize() * Math.abs(sb.length() / 2);
xPosVal = (int) ((getWidth() - len) / 2);
yPosVal = (int) (getHeight() / 2 - ((textPaint.descent() + textPaint
		.ascent()) / 2));
xPosTitle = getHeight() / 2;
yPosTitle = (int) (outerRimRectF.bottom - 30);

	}
	

	private float SpeedtoDegree(final float  speed) {
		// For example, _MAX 240 and speed 120 give 145 degrees.
		final float degspeedtemp = 290f / _MAX;
		return degspeedtemp*speed;
	}
	private float round(final float d, final int decimalPlace) {
		// Going through Float.toString rounds the decimal text rather than the binary float
		// expansion; HALF_UP turns 62.135 into 62.14.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Only stores the target sweep and requests a redraw; onDraw carries out the movement.
	 */
	public void SetProgress(final int val) {
		
		_VAL = val;
	
		Logger.Log("WIDGET", "setting ... "+_VAL) ;
		_DISPLAY_VAL=SpeedtoDegree(_VAL);	
		SpeedTarget = _DISPLAY_VAL;
		invalidate();

	} // setVal

	/*
	 * Override the default Typeface for the text.
	 */
	public void setTypeface(final Typeface typeface) {
		this.typeface = typeface;
		textPaint.setTypeface(typeface);
		TitlePaint.setTypeface(typeface);

	} // setTypeface

	private String getTitle() {
		return "";
	} // getTitle

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		// Bitmap.createBitmap rejects zero dimensions, so the background is only built once the
		// view has a size.
		if (w == 0 || h == 0) {
			return;
		}
		if (background != null) {
			// Frees the old bitmap's pixels before it is replaced.
			background.recycle();
		}

		background = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);

		background.eraseColor(Color.TRANSPARENT);
		final Canvas bgCanvas = new Canvas(background);
		// Must run before drawing so the rects match the new size; scale labels go down first, so
		// the rims are painted over them.
		Configure();
		drawScale(bgCanvas);
		drawItems(bgCanvas);
	}

	// ////////////////////////////////////////////

	// Speed hand methods

	// ////////////////////////////////////////////

	private boolean handNeedsToMove() {
		// Returns true if the hand is not at the target position (or close to
		// it)
		return Math.abs(SpeedPosition - SpeedTarget) > 0.01f;
	}

	/**
	 * Spring motion: acceleration is 5 × (target - position) while speed is under 90 degrees/s,
	 * otherwise the band coasts. Position moves with the old velocity before velocity is updated.
	 */
	private void moveHand() {
		if (!handNeedsToMove()) {
			return;
		}

		if (lastSpeedMoveTime != -1L) {
			final long currentTime = System.currentTimeMillis();
			final float delta = (currentTime - lastSpeedMoveTime) / 1000.0f;
			// Sign of the velocity before this step; on the first timed step it is 0, so the snap
			// test below is 0 < 0 and fails.
			final float direction = Math.signum(SpeedVelocity);
			if (Math.abs(SpeedVelocity) < 90) {
				SpeedAcceleration = 5 * (SpeedTarget - SpeedPosition);
			} else {
				SpeedAcceleration = 0;
			}

			SpeedPosition += SpeedVelocity * delta;
			SpeedVelocity += SpeedAcceleration * delta;

			// Snaps once the band reaches or passes the target in its direction of travel. Moving
			// up, it snaps when target - position < 0.01; moving down, when position < target -
			// 0.01.
			if ((SpeedTarget - SpeedPosition) * direction < 0.01f * direction) {
				SpeedPosition = SpeedTarget;
				SpeedVelocity = 0.0f;
				SpeedAcceleration = 0;
				lastSpeedMoveTime = -1L;
			} else {
				lastSpeedMoveTime = System.currentTimeMillis();
			}

			invalidate();
		} else {
			// The first call only stamps the time; the recursive call then takes a step with a
			// delta near zero.
			lastSpeedMoveTime = System.currentTimeMillis();
			moveHand();

		}
	}

}
