/*
 * Writes a debug log message only when AppConfigs.DEBUG is on.
 */
package evrator;

import android.util.Log;

public class Logger {
	
	/*
	 * Debug Device Log
	 */
	public static void Log(String TAG , String MSG){
		if (AppConfigs.DEBUG)
			Log.d(TAG, MSG);
	}
}
