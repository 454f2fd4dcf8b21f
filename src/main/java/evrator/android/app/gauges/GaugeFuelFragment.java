package evrator.android.app.gauges;

import evrator.android.app.R;
import evrator.android.app.database.DataBaseSource;
import evrator.android.app.fuel;

/**
 * Analog fuel gauge of the landscape meter screen: litres on the 0..8 scale of the fuel-capacity setting.
 */
public class GaugeFuelFragment extends CANGraphicsFragment {

	public GaugeFuelFragment() {
		super(R.layout.analog_fuel);
	}

	@Override
	public void DataCallback(int value) {
		// A capacity of 0 falls back to 60 litres. For example, 30 litres in a 60-litre tank gives
		// 4, half scale. The setting is read on every value.
		int capacity = (Integer) new DataBaseSource(getActivity()).read_from_database(DataBaseSource.KEY_FUEL_CAPACITY, DataBaseSource.INT);
		((fuel) getView().findViewById(R.id.fuel1)).setSpeed(8f * value / (capacity != 0 ? capacity : 60));
	}
}
