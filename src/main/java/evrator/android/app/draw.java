/*
 * Draws a circular dial and one needle whose angle is proportional to the last value set, clamped
 * to 0..max. The shown subclasses differ only in the max they pass to the protected constructor.
 */
package evrator.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Analog speedometer of the meter screen: a dial and a needle at the value last given to setSpeed (km/h).
 */
public class draw extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float max;
	private float value;

	public draw(Context context, AttributeSet attrs) {
		this(context, attrs, 240);
	}

	protected draw(Context context, AttributeSet attrs, float max) {
		super(context, attrs);
		this.max = max;
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
	}

	public void setSpeed(float value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		canvas.drawCircle(cx, cy, r, paint);
		// The needle sweeps 270 degrees clockwise from 135 degrees (lower left, since y grows
		// downward); with max 240, a value of 120 gives 270 degrees, straight up.
		double angle = Math.toRadians(135 + 270 * Math.max(0, Math.min(value, max)) / max);
		canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), paint);
	}
}
