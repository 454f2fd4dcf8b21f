/*
 * Draws a square digital gauge with a circular speed ring centred at half the width and a third of
 * the height, and a pair of mirrored RPM bars below it. Callers feed values through SetSpeed and
 * SetRPM. These clamp the value, convert it to degrees and call invalidate. onSizeChanged paints
 * the static rings, ticks and labels once into a cached bitmap. Each onDraw then copies that
 * bitmap, recomputes the geometry in Configure, calls both animators and draws the live arcs and
 * readouts on top. The shared rectangles and paints carry state between these steps, so
 * onSizeChanged must run before the first useful draw.
 */
package evrator.android.app.gauges.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import evrator.Logger;
import evrator.android.app.R;

public final class DigitalClusterWidget extends View {

	/**
	 * Static, so every constructed widget replaces the instance held by the others.
	 */
	private static Handler handler;
	/**
	 * Each RPM block covers 7.5 degrees. RPMtoDegree tops out at 60 degrees, so a full bar has 8
	 * blocks on each side.
	 */
	private static final float RPMBlockAngle = 240.0f / 32.0f;
	private static final float RPMTotal = 60.0f;
	/**
	 * Each speed block covers 30 degrees. At 2 degrees per unit (330 / 165), one block is 15
	 * units, which matches the 15-step scale labels.
	 */
	private static final float speedBlockAngle = 60.0f / 2;

	private static final int totalNicks = 11;
	private static float _MAX_RPM = 8000f;
	/**
	 * Evaluated once at class load, while _MAX_RPM is still 8000, giving 60 / 8000 = 0.0075
	 * degrees per RPM. Changing _MAX_RPM later does not update this value.
	 */
	private static final float RPMNickToDegree = RPMTotal / _MAX_RPM;

	private static final int minSpeed = 0;
	private static final int maxSpeed = 165;

	private float outerRimCoeff = 0.5f;
	private float innerRimCoeff = 0.30f;

	private float innerRimOuterCoeff = .28f;

	/**
	 * Each ring rectangle is a square with side width * coeff, centred at (width/2, height/3). For
	 * example, with width 300, innerSpeedCoeff 0.58 gives a half-side of 87.
	 */
	private float innerSpeedCoeff = 0.58f;
	private float outerSpeedCoeff = 0.86f;
	private float speedLatherRimCoeff = 0.84f;
	private float speedAnimCoeff = 0.44f;
	private float scaleCoeff = 0.0f;

	private RectF outerRimRectF;
	private RectF fuelCirclesRectF;
	private RectF innerRimOuterRectF;
	private RectF innerRimRectF;
	private RectF innerSpeedRectF;
	private RectF outerSpeedRectF;
	private RectF speedLatherRectF;
	private RectF speedAnimRectF;
	private RectF speedLatherRimRectF;

	private RectF RPMinnerRectF;
	private RectF RPMScaleInnerRectF;
	private RectF RPMouterRectF;

	private RectF scaleRectF;

	private Bitmap background; // holds the cached static part

	private Paint outerRimPaint;
	private Paint backgroundPaint;
	private Paint rimPaint;
	private Paint rimCirclePaint;
	private Paint circleOuterPaint;
	private Paint fuelCirclesPaint;
	private Paint innerRimPaint;
	private Paint scalePaint;
	private Paint speedLatherPaint;
	private Paint speedAnimPaint;
	private Paint RPMAnimPaint;
	private Paint RPMlatherPaint;

	private Path speedTitlePath;
	private Path RPMScalePath;

	private int _MAX = 240;

	private float _VAL = 0;

	private float _DISPLAY_VAL;

	private int _MAX_SPEED = 165;

	private float _SPEED_VAL = 10;

	private float SpeedPosition = 0;
	/**
	 * Static, so it is shared by all instances of the widget and carried through the saved state
	 * bundle.
	 */
	private static float SpeedTarget;
	private float SpeedVelocity = 2.0f;
	private float SpeedAcceleration = 1.0f;

	private long lastSpeedMoveTime = -1;

	private WidgetAnimator speedAnimator;
	private WidgetAnimator RPManimator;

	private float RPMVelosity = 0f;
	private float RPMAcceleration = 0.0f;
	/**
	 * With coefficients above 1 these squares are wider than the view. Only their lower arcs, from
	 * 15 to 165 degrees, are drawn.
	 */
	private float RPMinnerCoeff = 1.05f;

	private float RPMouterCoeff = 1.38f;

	/**
	 * Pixels taken off the RPM bar stroke width, so the bar leaves a margin against the
	 * neighbouring arcs.
	 */
	private float RPMGap = 10.0f;

	private float _RPM = 0.0f;

	private StringBuilder sb = new StringBuilder();

	int[] ColorArray = { Color.RED, Color.YELLOW, Color.GREEN };
	float[] Positions = { 0.3f, 0.3f, 1.0f };

	private Typeface typeface;

	/**
	 * Draws nothing until onSizeChanged has produced the bitmap, for example while the view still
	 * has zero size.
	 */
	private void drawBackground(Canvas canvas) {
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, backgroundPaint);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

		// The cast assumes the state was produced by onSaveInstanceState below. The keys read here
		// must match the ones written there.
		Bundle b = (Bundle) state;
		super.onRestoreInstanceState(b.getParcelable("superState"));
		Logger.Log("WIDGET", "onRestoreInstanceState");
		SpeedPosition = b.getFloat("SpeedPosition");
		SpeedTarget = b.getFloat("SpeedTarget");
		SpeedVelocity = b.getFloat("SpeedVelocity");
		SpeedAcceleration = b.getFloat("SpeedAcceleration");
		lastSpeedMoveTime = b.getLong("lastSpeedMoveTime");

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Logger.Log("WIDGET", "onSaveInstanceState");
		// Wraps the parent state under "superState" together with the speed animation fields, so a
		// recreated view can pick them up.
		Bundle b = new Bundle();
		b.putParcelable("superState", super.onSaveInstanceState());
		b.putFloat("SpeedPosition", SpeedPosition);

		b.putFloat("SpeedTarget", SpeedTarget);
		b.putFloat("SpeedVelocity", SpeedVelocity);
		b.putFloat("SpeedAcceleration", SpeedAcceleration);
		b.putLong("lastSpeedMoveTime", lastSpeedMoveTime);

		return b;
	}

	public void setTypeface(Typeface tf) {

	}

	/**
	 * Always measures a square whose side is the smaller of the two chosen dimensions. A 480 x 800
	 * exact spec gives 480 x 480.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int chosenWidth = chooseDimension(widthMode, widthSize);
		final int chosenHeight = chooseDimension(heightMode, heightSize);

		final int chosenDimension = Math.min(chosenWidth, chosenHeight);

		setMeasuredDimension(chosenDimension, chosenDimension);

	}

	/**
	 * AT_MOST and EXACTLY both take the offered size. UNSPECIFIED falls back to 300 pixels.
	 */
	private int chooseDimension(int mode, int size) {
		if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
			return size;
		} else { // (mode == MeasureSpec.UNSPECIFIED)
			return getPreferredSize();
		}
	}

	// in case there is no size specified
	private int getPreferredSize() {
		return 300;
	}

	/**
	 * Requires the context to be an Activity because of the cast. The value is scaled by 1.5 on
	 * high density and 0.75 on low density, and other densities return it unchanged.
	 */
	private double getDPFromPixels(double i) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int den = metrics.densityDpi;
		switch (den) {
		case DisplayMetrics.DENSITY_HIGH:
			i *= 1.5;
			break;
		case DisplayMetrics.DENSITY_LOW:
			i *= 0.75;
			break;

		}

		return i;

	}

	private String getTitle() {
		String title = "";

		return title;
	}

	public DigitalClusterWidget(Context context) {
		super(context);
		Logger.Log("WIDGET", "create 1");

		init(_VAL);
	}

	/**
	 * The typeface is loaded before init because init hands it to scalePaint. The other
	 * constructors leave it null, so the labels use the default font.
	 */
	public DigitalClusterWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/DS-DIGIT.TTF");
		Logger.Log("WIDGET", "create 2 digital cluster");
		init(_VAL);

	}

	public DigitalClusterWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Logger.Log("WIDGET", "create 3");
		init(_VAL);
	}

	/**
	 * The animators are given their ranges and motion settings first. The paints are configured
	 * here, while the rectangles are only allocated and stay empty until Configure fills them.
	 */
	private void init(float x) {

		handler = new Handler();
		speedAnimator = new WidgetAnimator(0, _MAX_SPEED);
		speedAnimator.setAcceleration(SpeedAcceleration);
		speedAnimator.setVelocity(SpeedVelocity);
		speedAnimator.setView(this);
		// The range is 0.._MAX_RPM, but SetRPM passes targets already converted to degrees, which
		// reach at most 60.
		RPManimator = new WidgetAnimator(0, _MAX_RPM);
		RPManimator.setAcceleration(RPMAcceleration);
		RPManimator.setVelocity(RPMVelosity);
		RPManimator.setView(this);
		Logger.Log("WIDGET_INIT", "init");

		outerRimPaint = new Paint();
		outerRimPaint.setAntiAlias(true);
		outerRimPaint.setDither(true);
		outerRimPaint.setStyle(Paint.Style.STROKE);
		outerRimPaint.setStrokeWidth(5.0f);
		outerRimPaint.setColor(Color.DKGRAY);
		outerRimRectF = new RectF();

		fuelCirclesRectF = new RectF();

		rimPaint = new Paint();
		rimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		rimPaint.setShader(new LinearGradient(0.4f, 0, 0.5f, 1, Color.argb(255,
				71, 131, 177), Color.argb(0, 26, 74, 133), Shader.TileMode.MIRROR));

		rimCirclePaint = new Paint();
		rimCirclePaint.setAntiAlias(true);
		rimCirclePaint.setStyle(Paint.Style.STROKE);
		rimCirclePaint.setColor(Color.argb(79, 70, 05, 254));
		rimCirclePaint.setStrokeWidth(10.5f);

		fuelCirclesPaint = new Paint();
		fuelCirclesPaint.setAntiAlias(true);
		fuelCirclesPaint.setStyle(Paint.Style.STROKE);
		fuelCirclesPaint.setColor(Color.argb(128, 255, 255, 255));
		fuelCirclesPaint.setStrokeWidth(3.5f);

		circleOuterPaint = new Paint();
		circleOuterPaint.setAntiAlias(true);
		circleOuterPaint.setStyle(Paint.Style.STROKE);
		circleOuterPaint.setColor(Color.argb(240, 0, 0, 0));
		circleOuterPaint.setStrokeWidth(10.5f);

		innerRimOuterRectF = new RectF();
		innerRimPaint = new Paint();
		innerRimPaint.setAntiAlias(true);
		innerRimPaint.setDither(true);
		innerRimPaint.setStyle(Paint.Style.STROKE);
		innerRimPaint.setStrokeWidth(3.0f);
		innerRimPaint.setColor(Color.LTGRAY);
		innerRimRectF = new RectF();
		innerSpeedRectF = new RectF();
		outerSpeedRectF = new RectF();
		speedLatherPaint = new Paint();
		speedLatherPaint.setAntiAlias(true);
		speedLatherPaint.setStyle(Paint.Style.STROKE);
		speedLatherPaint.setColor(Color.argb(128, 255, 255, 255));
		speedLatherPaint.setShader(new LinearGradient(0.4f, 0, 0.5f, 1,
				Color.argb(255, 71, 131, 177), Color.argb(0, 2, 58, 74),
				Shader.TileMode.MIRROR));
		speedLatherRectF = new RectF();

		speedAnimPaint = new Paint();
		speedAnimPaint.setAntiAlias(true);
		speedAnimPaint.setStyle(Paint.Style.STROKE);
		speedAnimPaint.setColor(Color.RED);
		speedAnimPaint.setStrokeWidth(30.0f);
		speedAnimRectF = new RectF();

		speedLatherRimRectF = new RectF();
		scalePaint = new Paint();
		scalePaint.setStyle(Paint.Style.STROKE);
		scalePaint.setAntiAlias(true);

		// The pixel size comes from a dimension resource. This one paint draws every label, tick
		// and numeric readout.
		int i = getResources().getDimensionPixelSize(R.dimen.digiclus_font_sz);
		scalePaint.setColor(Color.WHITE);
		scalePaint.setTextSize(i);
		scalePaint.setTypeface(typeface);
		// Centre alignment makes the x passed to drawText the middle of the text, so labels sit
		// centred on their ticks.
		scalePaint.setTextAlign(Paint.Align.CENTER);

		scaleRectF = new RectF();

		backgroundPaint = new Paint();
		backgroundPaint.setFilterBitmap(true);

		speedTitlePath = new Path();

		RPMinnerRectF = new RectF();
		RPMScaleInnerRectF = new RectF();
		RPMouterRectF = new RectF();

		RPMAnimPaint = new Paint();
		RPMAnimPaint.setAntiAlias(true);
		RPMAnimPaint.setStyle(Paint.Style.STROKE);
		RPMAnimPaint.setColor(Color.RED);
		RPMAnimPaint.setStrokeWidth(30.0f);

		RPMScalePath = new Path();

		RPMlatherPaint = new Paint();
		RPMlatherPaint.setAntiAlias(true);
		RPMlatherPaint.setStyle(Paint.Style.STROKE);
		RPMlatherPaint.setColor(Color.argb(128, 255, 255, 255));
		RPMlatherPaint.setShader(new LinearGradient(0.4f, 0, 0.5f, 1,
				Color.argb(255, 71, 131, 177), Color.argb(0, 2, 58, 74),
				Shader.TileMode.MIRROR));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The static bitmap is drawn first, and the live arcs and text are drawn over it.
		setWillNotDraw(false);

		drawBackground(canvas);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Runs every frame. It resets RPMouterRectF, which drawItems shrank, back to its
		// coefficient size before drawRPM places text against it.
		Configure();

		// Both animators are called before drawSpeed reads speedAnimator.getPosition.
		RPManimator.animate();
		speedAnimator.animate();

		drawRPM(canvas);

		drawSpeed(canvas);

		canvas.restore();
	}

	private void drawSpeedScale(Canvas canvas) {

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// A -180 degree turn puts the first label at the bottom of the ring, where the speed
		// blocks start at 90 degrees.
		canvas.rotate(-180, innerSpeedRectF.centerX(), innerSpeedRectF.centerY());
		for (int i = 0; i < 12; i++) {
			String text = Integer.toString(i * 15);
			// outerSpeedRectF.top is above innerSpeedRectF.top, so the offset is negative and
			// moves the label outward. With width 300, the tops are 13 and -29, so the label y is
			// 13 - 14 = -1.
			canvas.drawText(text, innerSpeedRectF.centerX(), innerSpeedRectF.top
					+ (outerSpeedRectF.top - innerSpeedRectF.top) / 3f,
					scalePaint);

			canvas.drawLine(innerSpeedRectF.centerX(), innerSpeedRectF.top,
					innerSpeedRectF.centerX(), innerSpeedRectF.top
							+ (outerSpeedRectF.top - innerSpeedRectF.top)
							/ 6.5f, scalePaint);

			// Each label is 30 degrees clockwise from the last: 12 labels, 0 to 165, over 330
			// degrees.
			canvas.rotate(speedBlockAngle, innerSpeedRectF.centerX(),
					innerSpeedRectF.centerY());
		}

		canvas.restore();
	}

	private void drawRPMScale(Canvas canvas) {
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The first pass goes clockwise from the bottom: labels 0 to 8, each 7.5 degrees apart,
		// ending at 60 degrees, which is the angle RPMtoDegree gives for 8000.
		for (int i = 0; i < 9; i++) {
			String text = Integer.toString(i);

			canvas.drawText(text, RPMinnerRectF.centerX(), outerSpeedRectF.bottom
					+ (RPMinnerRectF.right - outerSpeedRectF.right) * 0.65f,
					scalePaint);

			canvas.drawLine(
					RPMinnerRectF.centerX(),
					RPMinnerRectF.bottom,
					RPMinnerRectF.centerX(),
					RPMinnerRectF.bottom
							+ (outerSpeedRectF.top - innerSpeedRectF.top)
							/ 6.5f, scalePaint);

			canvas.rotate(RPMBlockAngle, RPMinnerRectF.centerX(),
					RPMinnerRectF.centerY());

		}
		canvas.restore();

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// A 300 degree turn is -60, so label 8 lands at the mirrored end. The pass then steps back
		// toward the bottom, and 0 is not drawn a second time. innerSpeedRectF has the same centre
		// as RPMinnerRectF.
		canvas.rotate(300, innerSpeedRectF.centerX(), innerSpeedRectF.centerY());
		for (int i = 8; i > 0; i--) {
			String text = Integer.toString(i);

			canvas.drawText(text, RPMinnerRectF.centerX(), outerSpeedRectF.bottom
					+ (RPMinnerRectF.right - outerSpeedRectF.right) * 0.65f,
					scalePaint);

			canvas.drawLine(
					innerSpeedRectF.centerX(),
					RPMinnerRectF.bottom,
					innerSpeedRectF.centerX(),
					RPMinnerRectF.bottom
							+ (outerSpeedRectF.top - innerSpeedRectF.top)
							/ 6.5f, scalePaint);

			canvas.rotate(RPMBlockAngle, innerSpeedRectF.centerX(),
					innerSpeedRectF.centerY());

		}
		canvas.restore();

	}

	/**
	 * Besides drawing into the bitmap, this sets RPMlatherPaint's width, RPMScaleInnerRectF and
	 * RPMAnimPaint's width. drawRPM reads all three, and nothing else sets them.
	 */
	private void drawItems(Canvas canvas) {
		canvas.drawArc(innerRimRectF, 0, 360, false, rimPaint);
		canvas.drawArc(innerRimRectF, 0, 360, false, rimCirclePaint);
		canvas.drawArc(innerRimOuterRectF, 0, 360, false, circleOuterPaint);

		// Fuel circles

		float scale = 0.25f;

		// Two concentric circles, the first with radius (width/2) * 0.25 and the second with
		// radius (width/2) * 0.11.
		for (int i = 0; i < 2; i++) {
			fuelCirclesRectF.set(
					(float) (getWidth() / 2 - (float) (getWidth() / 2) * scale),
					(float) (getHeight() / 3 - (float) (getWidth() / 2) * scale),
					(float) (getWidth() / 2 + (float) (getWidth() / 2) * scale),
					(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
							* scale));
			canvas.drawArc(fuelCirclesRectF, 0, 360, false, fuelCirclesPaint);
			scale -= 0.14f;
		}

		canvas.drawArc(innerSpeedRectF, 0, 360, false, fuelCirclesPaint);
		canvas.drawArc(outerSpeedRectF, 0, 360, false, fuelCirclesPaint);
		canvas.drawArc(speedLatherRectF, 0, 360, false, speedLatherPaint);
		canvas.drawArc(outerSpeedRectF, 0, 360, false, rimCirclePaint);
		canvas.drawArc(speedLatherRimRectF, 0, 360, false, circleOuterPaint);

		// The width must be set before it is read for both the arc and the inset edges below.
		RPMlatherPaint.setStrokeWidth(40.0f);

		canvas.drawArc(RPMinnerRectF, 15, 150, false, fuelCirclesPaint);

		canvas.drawArc(RPMouterRectF, 15, 150, false, RPMlatherPaint);

		// These are the inner edge of the 40 pixel lather stroke: the outer rectangle inset by
		// half the stroke on each side.
		float b = RPMouterRectF.bottom - RPMlatherPaint.getStrokeWidth() / 2;
		float l = RPMouterRectF.left + RPMlatherPaint.getStrokeWidth() / 2;
		float r = RPMouterRectF.right - RPMlatherPaint.getStrokeWidth() / 2;
		float t = RPMouterRectF.top + RPMlatherPaint.getStrokeWidth() / 2;

		// Halfway between RPMinnerRectF and that inner edge. The RPM bars are drawn along this
		// rectangle.
		RPMScaleInnerRectF.set(RPMinnerRectF.left - (RPMinnerRectF.left - l)
				/ 2, RPMinnerRectF.top + (t - RPMinnerRectF.top) / 2,
				RPMinnerRectF.right + (r - RPMinnerRectF.right) / 2,
				RPMinnerRectF.bottom - (RPMinnerRectF.bottom - b) / 2);

		// Overwritten to the three-quarter position. Configure restores the coefficient size at
		// the next draw.
		RPMouterRectF
				.set(RPMinnerRectF.left - (RPMinnerRectF.left - l) * 3f / 4f,
						RPMinnerRectF.top + (t - RPMinnerRectF.top) * 3f / 4f,
						RPMinnerRectF.right + (r - RPMinnerRectF.right) * 3f
								/ 4f, RPMinnerRectF.bottom
								- (RPMinnerRectF.bottom - b) * 3f / 4f);

		// The band width minus RPMGap. With width 300, RPMinner left is -7.5, RPMouter left is
		// -57, so l is -37 and the stroke is 37 - 7.5 - 10 = 19.5.
		RPMAnimPaint.setStrokeWidth(-l + RPMinnerRectF.left - RPMGap);

	}

	private void drawSpeed(Canvas canvas) {
		// The position is read as degrees, since SetSpeed hands the animator degree targets.
		float mpos = speedAnimator.getPosition();

		int blocks = (int) (mpos / speedBlockAngle);

		float dif = mpos % speedBlockAngle;

		Logger.Log("WIDGET", "Target = " + SpeedTarget + " pos = "
				+ SpeedPosition + " blocks : " + blocks + "rem : "
				+ (int) dif);

		int mysaturation = 75;
		float st = 90;

		// Blocks start at 90 degrees (the bottom) and run clockwise. Each arc is 1 degree short of
		// the block, leaving a gap, and the alpha rises by 23 per block. For speed 100: 200
		// degrees gives 6 full blocks.
		for (int i = 0; i < blocks; i++) {

			speedAnimPaint.setAlpha(mysaturation);
			canvas.drawArc(speedAnimRectF, st, speedBlockAngle - 1f, false,
					speedAnimPaint);
			st += speedBlockAngle;
			mysaturation += 23;

		}
		// The remainder is truncated to whole degrees and drawn only above 1 degree. For speed
		// 100: 200 - 180 gives a 20 degree partial arc.
		int m = (int) (speedAnimator.getPosition() - blocks * speedBlockAngle);
		if (m > 1)
			canvas.drawArc(speedAnimRectF, st, m, false, speedAnimPaint);

		// The number shows the clamped _VAL straight away, not the animated position.
		canvas.drawText(Integer.toString((int) _VAL), innerSpeedRectF.centerX(),
				innerSpeedRectF.centerY(), scalePaint);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// Turns the text start so "K M P H" runs along the radius 50 circle built in Configure.
		canvas.rotate(-90, innerSpeedRectF.centerX(), innerSpeedRectF.centerY());
		canvas.drawTextOnPath("K M P H", speedTitlePath, 0, 0, scalePaint);

		canvas.restore();
	}

	private void drawRPM(Canvas canvas) {
		// Uses _RPM directly, so the bars follow SetRPM at once. RPManimator's values are only
		// logged. For 4500 RPM: 33.75 degrees gives 4 blocks and a 3.75 degree remainder.
		float mpos = RPMtoDegree(_RPM);

		int blocks = (int) (mpos / RPMBlockAngle);

		float dif = mpos % RPMBlockAngle;

		Logger.Log("WIDGET",
			"RPM Target = " + RPManimator.getTarget() + " pos = "
				+ RPManimator.getPosition() + " blocks : " + blocks
				+ "rem : " + dif);

		int mysaturation = 75;
		float st = 90;
		float mpi = 90;
		for (int i = 0; i < blocks; i++) {

			RPMAnimPaint.setAlpha(mysaturation);
			canvas.drawArc(RPMScaleInnerRectF, st, RPMBlockAngle - 1f, false,
					RPMAnimPaint);
			// A negative sweep runs counterclockwise from the bottom, mirroring each block onto
			// the other side.
			canvas.drawArc(RPMScaleInnerRectF, mpi, -(RPMBlockAngle - 1f),
					false, RPMAnimPaint);
			st += RPMBlockAngle;
			mpi -= RPMBlockAngle;
			mysaturation += 31;

		}

		// The partial block is mirrored too, and skipped at 1 degree or less.
		if (dif > 1.0f) {
			canvas.drawArc(RPMScaleInnerRectF, st, dif, false, RPMAnimPaint);
			canvas.drawArc(RPMScaleInnerRectF, mpi, -dif, false, RPMAnimPaint);
		}

		// Thin outlines over the whole lit span on both sides, plus a centre line from the inner
		// arc to the lather edge.
		canvas.drawArc(RPMScaleInnerRectF, 90, (mpos), false, circleOuterPaint);
		canvas.drawArc(RPMScaleInnerRectF, 90, -(mpos), false, circleOuterPaint);
		canvas.drawLine(RPMScaleInnerRectF.centerX(), RPMinnerRectF.bottom,
				RPMScaleInnerRectF.centerX(), RPMouterRectF.bottom
						- RPMlatherPaint.getStrokeWidth() / 2, circleOuterPaint);

		// Placed against the coefficient-sized RPMouterRectF that Configure set this frame. The
		// title sits 40 pixels lower.
		canvas.drawText(Integer.toString((int) _RPM), RPMouterRectF.centerX(),
				RPMouterRectF.bottom, scalePaint);
		canvas.drawText(" R P M ", RPMouterRectF.centerX(),
				RPMouterRectF.bottom + 40f, scalePaint);

	}

	/**
	 * Every rectangle shares the centre (width/2, height/3), using integer halving. For width 300
	 * and height 300, the centre is (150, 100) and innerSpeedRectF spans 63..237 by 13..187.
	 */
	private void Configure() {
		innerRimRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* innerRimCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* innerRimCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* innerRimCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* innerRimCoeff));

		innerRimOuterRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* innerRimOuterCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* innerRimOuterCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* innerRimOuterCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* innerRimOuterCoeff));

		// New shaders are built on every call, which means every frame.
		rimCirclePaint.setShader(new LinearGradient(.5f, 0, .6f, 3, Color
				.argb(255, 12, 135, 176),
				Color.argb(255, 12, 135, 176), Shader.TileMode.CLAMP));

		fuelCirclesPaint.setShader(new LinearGradient(.7f, 0, .6f, 7, Color
				.argb(255, 12, 67, 176), Color.argb(160, 154, 174, 198),
				Shader.TileMode.CLAMP));

		innerSpeedRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* innerSpeedCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* innerSpeedCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* innerSpeedCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* innerSpeedCoeff));

		outerSpeedRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* outerSpeedCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* outerSpeedCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* outerSpeedCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* outerSpeedCoeff));

		// Sits halfway between the inner and outer speed circles. With width 300, its left edge is
		// 63 - (63 - 21) / 2 = 42.
		speedLatherRectF.set(innerSpeedRectF.left
				- (-outerSpeedRectF.left + innerSpeedRectF.left) / 2,
				innerSpeedRectF.top
						+ (outerSpeedRectF.top - innerSpeedRectF.top) / 2,
				innerSpeedRectF.right
						+ (outerSpeedRectF.right - innerSpeedRectF.right) / 2,
				innerSpeedRectF.bottom
						- (-outerSpeedRectF.bottom + innerSpeedRectF.bottom)
						/ 2);
		// The stroke equals the gap between the two circles (42 at width 300), so when centred it
		// fills the ring exactly from 21 to 63.
		speedLatherPaint.setStrokeWidth(-outerSpeedRectF.left
				+ innerSpeedRectF.left);

		speedLatherRimRectF.set((float) (getWidth() / 2 - (float) (getWidth() / 2)
				* speedLatherRimCoeff), (float) (getHeight() / 3 - (float) (getWidth() / 2)
				* speedLatherRimCoeff),(float) (getWidth() / 2 + (float) (getWidth() / 2)
				* speedLatherRimCoeff),(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
				* speedLatherRimCoeff));

		speedAnimRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* speedAnimCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* speedAnimCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* speedAnimCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* speedAnimCoeff));

		// Configure runs on every draw, so the paths are rebuilt instead of growing
		speedTitlePath.reset();
		// A circle of radius 50 around the shared centre, used as the baseline for the speed
		// title.
		speedTitlePath.addCircle(getWidth() / 2, getHeight() / 3, 50,
				Path.Direction.CCW);

		RPMinnerRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* RPMinnerCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* RPMinnerCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* RPMinnerCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* RPMinnerCoeff));

		RPMouterRectF.set(
				(float) (getWidth() / 2 - (float) (getWidth() / 2)
						* RPMouterCoeff),
				(float) (getHeight() / 3 - (float) (getWidth() / 2)
						* RPMouterCoeff),
				(float) (getWidth() / 2 + (float) (getWidth() / 2)
						* RPMouterCoeff),
				(float) ((float) getHeight() / 3 + (float) (getWidth() / 2)
						* RPMouterCoeff));

		RPMScalePath.reset();
		RPMScalePath.addCircle(getWidth() / 2, getHeight() / 3, 50,
				Path.Direction.CCW);

	}

	private float SpeedtoDegree(float speed) {

		// 330 / 165 = 2 degrees per unit, so the maximum of 165 reaches 330 degrees and leaves a
		// 30 degree gap at the bottom.
		return speed * (330.0f / _MAX_SPEED);
	}

	private float RPMtoDegree(float RPM) {
		// 0.0075 degrees per RPM: 4000 gives 30 and 8000 gives 60.
		return RPMNickToDegree * RPM;
	}

	/*
	 * Sets the speed
	 */
	public synchronized void SetSpeed(int speed) {
		// Synchronized so a value and its clamped target are set together. invalidate then
		// schedules onDraw.
		_VAL = speed;

		// The value is clamped to 0 and _MAX_SPEED. A negative value shows 0, and 200 shows 165.
		if (_VAL < minSpeed)
			_VAL = minSpeed;
		else if (_VAL > _MAX_SPEED)
			_VAL = _MAX_SPEED;

		// The degree target goes to the animator, while _VAL keeps the clamped value for the
		// numeric readout.
		_DISPLAY_VAL = SpeedtoDegree(_VAL);
		speedAnimator.setTarget(_DISPLAY_VAL);
		invalidate();
	}

	public synchronized void SetRPM(int RPM) {

		_RPM = RPM;

		// The value is clamped to 0.._MAX_RPM, so 9000 becomes 8000, which is 60 degrees.
		if (_RPM < 0)
			_RPM = 0;
		else if (_RPM > _MAX_RPM)
			_RPM = _MAX_RPM;

		Logger.Log("WIDGET", "setting ... " + RPM);
		RPManimator.setTarget(RPMtoDegree(_RPM));
		invalidate();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		Logger.Log("WIDGET", "onSizechnaged");

		// A zero width or height would make createBitmap fail, so no bitmap is built until the
		// view has a real size.
		if (w == 0 || h == 0) {
			return;
		}

		// The previous bitmap is recycled before being replaced, freeing its pixel memory on a
		// resize.
		if (background != null) {
			background.recycle();
		}

		background = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.TRANSPARENT);

		Canvas c = new Canvas(background);

		// Configure has to fill the rectangles before drawItems and both scale passes read them.
		Configure();
		drawItems(c);
		drawSpeedScale(c);
		drawRPMScale(c);

	}

}
