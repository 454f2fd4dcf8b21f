package evrator.android.app.gauges.widgets;

import android.view.View;

/**
 * Moves a widget's value from its position to its target with a velocity that
 * grows by the acceleration each step, and redraws the view while it moves.
 */
public class WidgetAnimator {

	private float position, target;
	private float velocity, acceleration, step;
	private View view;

	/**
	 * Starts at min; the widget bounds its targets itself (in its degrees, not in min..max)
	 */
	public WidgetAnimator(float min, float max) {
		position = target = min;
	}

	public void setVelocity(float velocity) {
		this.velocity = step = velocity;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setTarget(float target) {
		this.target = target;
	}

	public float getTarget() {
		return target;
	}

	public float getPosition() {
		return position;
	}

	/**
	 * One step towards the target; without velocity and acceleration the target is taken at once
	 */
	public void animate() {
		// The step starts at velocity and grows by acceleration on each call. With velocity 2 and
		// acceleration 1, going from 0 to 10 gives 3, 7, then 10.
		float distance = target - position;
		if (distance == 0) {
			// Once the target is reached, the next move starts again from velocity.
			step = velocity;
			return;
		}
		step += acceleration;
		// A step of zero or less would never arrive, so it jumps to the target. A step that would
		// overshoot lands exactly on it.
		if (step <= 0 || Math.abs(distance) <= step) position = target;
		else position += Math.signum(distance) * step;
		if (view != null) view.invalidate();
	}
}
