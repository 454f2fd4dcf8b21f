package evrator.android.app;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Analog fuel gauge of the meter screen, on graphicDisplay's 0..8 scale.
 */
public class fuel extends draw {

	public fuel(Context context, AttributeSet attrs) {
		// Eight units, onto which GaugeFuelFragment maps litres of fuel.
		super(context, attrs, 8);
	}
}
