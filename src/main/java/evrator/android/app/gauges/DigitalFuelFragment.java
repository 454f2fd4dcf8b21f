/*
 * Shows the digital fuel gauge on the landscape meter screen.
 */
package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.gauges.widgets.DigitalFuelwidget;

/**
 * Digital fuel gauge of the landscape meter screen.
 */
public class DigitalFuelFragment extends CANGraphicsFragment {

	public DigitalFuelFragment() {
		super(R.layout.digital_fuel);
	}

	/**
	 * On each call, looks up the widget in the inflated view and sets its progress to the raw
	 * value.
	 */
	@Override
	public void DataCallback(int value) {
		((DigitalFuelwidget) getView().findViewById(R.id.digitalFuelwidget1)).SetProgress(value);
	}
}
