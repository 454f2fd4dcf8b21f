package evrator.android.app.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens that hold fragments.
 */
public class mObridgeFragmentActivity extends FragmentActivity {
}
