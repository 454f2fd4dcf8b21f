/*
 * Shows the digital speed gauge on the landscape meter screen.
 */
package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.gauges.widgets.DigitalSpeedWidget;

/**
 * Digital speed gauge of the landscape meter screen.
 */
public class DigitalSpeedFragment extends CANGraphicsFragment {

	public DigitalSpeedFragment() {
		super(R.layout.digital_speed);
	}

	/**
	 * On each call, looks up the widget in the inflated view and sets its progress to the raw
	 * value.
	 */
	@Override
	public void DataCallback(int value) {
		((DigitalSpeedWidget) getView().findViewById(R.id.digitalSpeedWidget1)).SetProgress(value);
	}
}
