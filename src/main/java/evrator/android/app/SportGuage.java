/*
 * Shows live speed, RPM, boost and water temperature in the product's sport layout, updating its
 * views from CONTROLLER broadcasts that carry an EVENT and a ControllerObj value. onCreate picks
 * the layout, binds the four views and builds the navigation drawer before it registers the
 * receiver, which onDestroy unregisters. A Bluetooth disconnect or off event closes the screen.
 */
package evrator.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.gauges.widgets.DigitalSpeedWidget;
import evrator.android.app.navigationdraw.navigationDrawFactory;
import evrator.android.app.view.ActivityLayout;
import evrator.android.app.view.enums.Screens;

import taldario.models.mObridgeModel;

/**
 * Sport screen: speed and RPM beside the engine boost and water temperature, from the CAN events.
 */
public class SportGuage extends Activity {

	private DigitalSpeedWidget speed;
	private DigitalSpeedWidget rpm;
	private TextView boost;
	private TextView water;

	private BroadcastReceiver eventHandler = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Each broadcast carries the event under "EVT" and its value as the parcelable "DATA";
			// events other than the six handled here are ignored.
			ControllerObj cobj = intent.getParcelableExtra("DATA");
			switch ((EVENT) intent.getSerializableExtra("EVT")) {
				case CAN_SPEED:
					// The cast truncates, so 88.9 shows as 88.
					speed.SetProgress((int) cobj.getVparam());
					break;
				case CAN_RPM:
					rpm.SetProgress((int) cobj.getVparam());
					break;
				case CAN_ENGINE_BOOST:
					// %.1f rounds half up, so a value of 14.25 appends " 14.3 psi" to the label.
					boost.setText(getString(R.string.BOOST) + String.format(" %.1f psi", cobj.getVparam()));
					break;
				case CAN_WATER_TEMP:
					// %.0f drops the decimals with rounding, so 89.6 appends " 90 °C".
					water.setText(getString(R.string.WATER_TEMP) + String.format(" %.0f °C", cobj.getVparam()));
					break;
				case BT_DISCONNECT:
				case BT_OFF:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mObridgeModel model = (mObridgeModel) getApplication();
		ActivityLayout activityLayout = new ActivityLayout(model.getProducts().getProduct());
		activityLayout.setActivity(this, Screens.SPORT);
		// The layout id depends on the product and Screens.SPORT, so the findViewById calls below
		// must come after setContentView.
		setContentView(activityLayout.getLayoutId());
		speed = (DigitalSpeedWidget) findViewById(R.id.digitalSpeedWidget1);
		rpm = (DigitalSpeedWidget) findViewById(R.id.digitalRPMWidget1);
		boost = (TextView) findViewById(R.id.boostGaugeWidget1);
		water = (TextView) findViewById(R.id.waterTempWidget1);
		navigationDrawFactory drawF = new navigationDrawFactory(model.getProducts(), this);
		drawF.setDrawerResource(R.id.drawer_layout);
		drawF.finalizeNavigationDraw(R.id.left_drawer);
		// The receiver is registered last, after all four views are bound, so onReceive never
		// reaches an unset field.
		Controller.registerAppReceiver(this, eventHandler, "CONTROLLER");
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(eventHandler);
		super.onDestroy();
	}
}
