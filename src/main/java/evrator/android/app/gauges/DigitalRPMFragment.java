/*
 * Shows the digital RPM gauge on the landscape meter screen.
 */
package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.gauges.widgets.DigitalSpeedWidget;

/**
 * Digital RPM gauge of the landscape meter screen.
 */
public class DigitalRPMFragment extends CANGraphicsFragment {

	public DigitalRPMFragment() {
		super(R.layout.digital_rpm);
	}

	/**
	 * On each call, looks up the widget in the inflated view and sets its progress to the raw
	 * value.
	 */
	@Override
	public void DataCallback(int value) {
		((DigitalSpeedWidget) getView().findViewById(R.id.digitalRPMWidget1)).SetProgress(value);
	}
}
