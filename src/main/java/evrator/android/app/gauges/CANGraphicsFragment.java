package evrator.android.app.gauges;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A gauge of the landscape meter screen; DataCallback shows the latest CAN value.
 */
public abstract class CANGraphicsFragment extends Fragment {

	private final int layout;

	protected CANGraphicsFragment(int layout) {
		this.layout = layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Not attached to container here; the fragment manager adds the returned view itself.
		return inflater.inflate(layout, container, false);
	}

	/**
	 * Needs the view, so it may be called only between onCreateView and onDestroyView.
	 */
	public abstract void DataCallback(int value);
}
