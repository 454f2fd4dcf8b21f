package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.draw;

/**
 * Analog speed gauge of the landscape meter screen.
 */
public class GaugeSpeedFragment extends CANGraphicsFragment {

	public GaugeSpeedFragment() {
		super(R.layout.analog_speed);
	}

	/**
	 * Value in km/h; draw stops the needle at 0 and 240.
	 */
	@Override
	public void DataCallback(int value) {
		((draw) getView().findViewById(R.id.draw1)).setSpeed(value);
	}
}
