package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.RPM;

/**
 * Analog RPM gauge of the landscape meter screen.
 */
public class GuageRPMFragment extends CANGraphicsFragment {

	public GuageRPMFragment() {
		super(R.layout.analog_rpm);
	}

	/**
	 * draw stops the needle at 0 and at RPM's 8000.
	 */
	@Override
	public void DataCallback(int value) {
		((RPM) getView().findViewById(R.id.rPM1)).setSpeed(value);
	}
}
