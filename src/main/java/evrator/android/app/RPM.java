package evrator.android.app;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Analog rev counter of the meter screen (0..8000 RPM).
 */
public class RPM extends draw {

	public RPM(Context context, AttributeSet attrs) {
		// Full sweep at 8000; draw stops higher readings at the end.
		super(context, attrs, 8000);
	}
}
