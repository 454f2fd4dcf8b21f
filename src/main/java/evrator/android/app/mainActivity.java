/*
 * Splash screen that authenticates the connected hardware over a Bluetooth link and then hands
 * over to a product-specific main screen. onCreate takes the link streams from the application's
 * model and calls Initialize. Initialize builds the FTDIComm layer, registers eventHandler and
 * sends a software version request. The SW_VER reply arrives in eventHandler, which looks up the
 * product id, sets AUTHENTICATED and ProdID, and requests the serial. A four second timer then
 * reads those two fields: on success it opens CAN filters, records the app version and starts the
 * center activity; otherwise it shows one of two error dialogs.
 */
package evrator.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import evrator.Logger;
import evrator.Products;
import evrator.android.app.bluetooth.AndroidBTDriver;
import evrator.android.app.controller.Controller;
import evrator.android.app.controller.ControllerObj;
import evrator.android.app.controller.EVENT;
import evrator.android.app.product.Product;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import taldario.ftdx.FTDIComm;
import taldario.ftdx.WriterThread;
import taldario.ftdx.enums.can_abstraction.CAN_ID_TYPE;
import taldario.ftdx.enums.can_abstraction.MDI_CAN_MESSAGE;
import taldario.ftdx.mdiclasses.mdicallbacks.MDI_GeneralReadSerialCallback;
import taldario.ftdx.mdiclasses.mdicallbacks.MDI_GeneralSWMessageCallback;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_CallbackClass;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANFilterMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.can.MDI_CANOpenMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralReadSerialMessage;
import taldario.ftdx.mdiclasses.mdimessage.messagebase.general.MDI_GeneralSWMessage;
import taldario.models.mObridgeModel;
import taldario.zmodem.EndZModemCommand;

/**
 *MAIN ACTIVITY is the center of the app data. The model is the central class that handles all data of the app
 */
public class mainActivity extends Activity {

	private TextView messageBox;
	private Activity context;
	AlertDialog alert;
	private CountDownTimer EndSplashTimer;
	private FTDIComm FTDI;
	ListView listViewPairedDevices = null;
	private mObridgeModel model;
	private boolean FirstIteration = true;

	public Intent centerActivity;

	private TextView swVersion;

	/**
	 * AUTHENTICATED and ProdID are written by eventHandler and read by the splash timer. ProdID
	 * stays -1 until a SW_VER reply arrives, which lets the timer tell a device that never replied
	 * from an unsupported product.
	 */
	private boolean AUTHENTICATED = false;
	private int ProdID = -1;
	private String ver = null;

	final BroadcastReceiver disconnected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

		}
	};

	/**
	 * Receives controller events as broadcasts; each intent carries the event under "EVT" and its
	 * ControllerObj under "DATA". It is registered in init_comm_model.
	 */
	private BroadcastReceiver eventHandler = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ControllerObj _obj = null;

			_obj = intent.getParcelableExtra("DATA");
			EVENT _evt = (EVENT) intent.getSerializableExtra("EVT");
			switch (_evt) {

			case SW_VER:
				// The reply's general position value is used as the product id.
				int id = _obj.getGenPos();
				Products products = Products.getProduct(id);

				ProdID = id;

				Logger.Log("CONFIG", "Id = " + Integer.toHexString(id));
				try {

					String productName = Products.getProductName(products);
					// This break leaves the whole switch. ProdID is already set at that point, so
					// the timer reports an unsupported product rather than no reply.
					if (productName == null) {
						AUTHENTICATED = false;
						break;
					} else {
						AUTHENTICATED = true;
						messageBox.setText(getString(R.string.AUTHENTICATED)
								+ " " + productName);

						Product p = new Product(id, model);
						FTDI.getModel().setProduct(p);

						final MDI_GeneralReadSerialMessage sn1Mess = new MDI_GeneralReadSerialMessage();
						final MDI_CallbackClass mdicc = new MDI_CallbackClass(
								sn1Mess, new MDI_GeneralReadSerialCallback());

						FTDI.getWriter().write(mdicc);

					}

				} catch (Exception e) {
					// Any exception in the lookup or in sending the serial request counts as
					// failed authentication.
					AUTHENTICATED = false;
				}
				break;

			case ZMODEM_FLASH_COMPLETE:

				// This only informs the user; no state is changed.
				Toast.makeText(getApplicationContext(),
						getString(R.string.RESETTING), Toast.LENGTH_LONG)
						.show();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Order matters here. The model gets this activity and the FTDI layer before it is
	 * initialized, and the receiver is registered before any request is written, so the SW_VER
	 * reply is not missed.
	 */
	private void init_comm_model(DataOutputStream outputStream,
			DataInputStream inputStream) {
		try {
			model.SetMain(this);
			FTDI = new FTDIComm(model, this);
			FTDI.setCommLink(outputStream, inputStream);
			FTDI.initialiseFTDI();

			model.Initialize(FTDI);
			Controller.registerAppReceiver(this, this.eventHandler, "CONTROLLER");

			model.insertActivity(this);
			Logger.Log("AUTH", "inserted actvity");
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}

		// The writer is pointed at the same output stream that was passed to setCommLink.
		WriterThread thread = FTDI.getWriter();
		thread.setOutputStream(outputStream);

		// An end-of-ZModem command is sent first, followed by the software version request whose
		// reply drives eventHandler.
		thread.write(new EndZModemCommand());

		final MDI_GeneralSWMessage swMess = new MDI_GeneralSWMessage();
		final MDI_CallbackClass mdicc = new MDI_CallbackClass(swMess,
				new MDI_GeneralSWMessageCallback());

		thread.write(mdicc);

	}

	private void Initialize(DataOutputStream outputStream,
			DataInputStream inputStream) {

		init_comm_model(outputStream, inputStream);

		model.getDAModel().getApplicationProductID();

		if (FirstIteration) {
			// Runs for four seconds with one-second ticks that do nothing. Only onFinish matters,
			// and it relies on the SW_VER reply having arrived by then.
			EndSplashTimer = new CountDownTimer(4000, 1000) {

				@Override
				public void onFinish() {

					if (AUTHENTICATED) {
						Logger.Log("AUTH", "AUTHENTICATED");
						/**
						 * open the CAN channel and filter the vehicle messages
						 */
						if (FTDI.getModel().getProducts()
								.getCANProtocol() != null) {

							WriterThread thread = FTDI.getWriter();
							// The channel is opened before the four filters are written. Each
							// filter is built from the protocol's CAN id for speed, RPM, fuel or
							// engine.
							thread.write(new MDI_CANOpenMessage());

							MDI_CAN_MESSAGE m;

							m = new MDI_CAN_MESSAGE(FTDI.getModel()
									.getProducts().getCANProtocol()
									.getCANID(CAN_ID_TYPE.CAN_SPEED));
							thread.write(new MDI_CANFilterMessage(m));

							m = new MDI_CAN_MESSAGE(FTDI.getModel()
									.getProducts().getCANProtocol()
									.getCANID(CAN_ID_TYPE.CAN_RPM));
							thread.write(new MDI_CANFilterMessage(m));

							m = new MDI_CAN_MESSAGE(FTDI.getModel()
									.getProducts().getCANProtocol()
									.getCANID(CAN_ID_TYPE.CAN_FUEL));
							thread.write(new MDI_CANFilterMessage(m));

							m = new MDI_CAN_MESSAGE(FTDI.getModel()
									.getProducts().getCANProtocol()
									.getCANID(CAN_ID_TYPE.CAN_ENGINE_L_B));
							thread.write(new MDI_CANFilterMessage(m));

						}

						/**
						 * PRODUCT IS CONNECTED GO ON!!!
						 */
						try {
							String appVersion = getPackageManager()
									.getPackageInfo(getPackageName(), 0).versionName;
							model.setAndroidAppVersion(appVersion);
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}
						Logger.Log("AUTH", "starting main");
						// This activity finishes before the next one is started; the overridden
						// finish sets a cancelled result first.
						finish();// finish this activity
						centerActivity = new Intent(
								getApplicationContext(),
								FTDI.getModel().getProducts()
										.getCenterActivityClass());
						// Request code 250 routes the result to onActivityResult, which only logs
						// it.
						startActivityForResult(centerActivity, 250);
						model.setPairer(false); // NOT WAITING on the
												// pairer..we got the
												// connection!!
						cancel();

					} else {
						// A set ProdID means the device answered with an id that Products could
						// not name.
						if (ProdID >= 0) {
							Logger.Log("AUTH", "UnSupported Product :" + ProdID);
							messageBox.setText("");

							// context is this activity. The dialog is shown only while the
							// activity is not finishing, and pressing OK also finishes the
							// activity.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setCancelable(true);
							builder.setTitle(R.string.ERROR);
							builder.setMessage(R.string.AUTH_FAIL);
							builder.setInverseBackgroundForced(true);
							builder.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											finish();
										}
									});

							AlertDialog ad = builder.create();
							try {
								if (!context.isFinishing())
									ad.show();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							// No SW_VER reply came within the four seconds.
							Logger.Log("AUTH", "Device did not respond");
							messageBox.setText("");

							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setCancelable(true);
							builder.setTitle(R.string.ERROR);
							builder.setMessage(R.string.AUTH_NOREPLY);
							builder.setInverseBackgroundForced(true);
							builder.setPositiveButton(R.string.OK,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											finish();
										}
									});

							AlertDialog ad = builder.create();
							try {
								if (!context.isFinishing())
									ad.show();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}

				@Override
				public void onTick(long milliseconds) {

				}
			};

			EndSplashTimer.start();

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		model = (mObridgeModel) getApplication();
		context = this;

		messageBox = (TextView) findViewById(R.id.messageBox);
		AUTHENTICATED = false;
		messageBox.setText(getString(R.string.AUTH_IN_PROGRESS));

		AndroidBTDriver driver = model.getBTDriver();

		try {

			// Any failure in getting the Bluetooth streams or in initializing ends the activity.
			Initialize(driver.getOutPutStream(), driver.getInPutStream());

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.Log("CLOSE", " main Activity RESULT CANCELLED");

		if (resultCode == RESULT_CANCELED) {
			Logger.Log("CLOSE", " main Activity RESULT CANCELLED");
		}

	}

	/**
	 * finish the activity with a cancelled result
	 */
	public void finish() {
		Logger.Log("CLOSE", "main ac super on Finish");
		// Every finish path, including the dialogs and the splash timer, reports RESULT_CANCELED
		// to any caller.
		Intent resultIntent = new Intent();
		setResult(RESULT_CANCELED, resultIntent);

		super.finish();

	}

	/**
	 * destroy of the mainact, unregister the BroadcastReceiver
	 */
	public void onDestroy() {
		try {
			// Exceptions from unregistering are ignored, so teardown always reaches the timer
			// cancel and super.onDestroy.
			unregisterReceiver(this.eventHandler);
		} catch (Exception e) {

		}
		// Cancelling the timer keeps onFinish from starting the center activity or showing a
		// dialog after this activity is gone.
		if (EndSplashTimer != null)
			EndSplashTimer.cancel();

		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * on resume the activity is closed when the link is no longer up
	 */
	public void onResume() {
		// This runs before super.onResume, so a false FTDIComm status finishes the activity even
		// as it resumes.
		if (!model.getFTDIComm().getStatus()) {
			this.finish();
		}
		super.onResume();
	}

	/**
	 * The body is empty, so back presses are ignored and only the timer or a dialog ends the
	 * splash.
	 */
	public void onBackPressed() {

	}

	public static Object getZModem() {
		// Always returns null.
		return null;
	}

}
