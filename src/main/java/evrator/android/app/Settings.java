/*
 * Builds a settings list in two sections: editable rows for fuel capacity and notifications, with
 * current values read from DataBaseSource when the screen opens, and a single update-check row.
 * Each editable row is a map of keys for customAdapter with an Entry attached. Tapping the update
 * row passes a callback to the product model, and that callback shows a toast when it runs.
 */
package evrator.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import evrator.android.app.controller.ControllerCallBack;
import evrator.android.app.database.DataBaseSource;
import evrator.android.app.devconfig.Entry;
import evrator.android.app.devconfig.SeparatedListAdapter;
import evrator.android.app.devconfig.customAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import taldario.models.mObridgeModel;

/**
 * Settings of the app: fuel tank capacity and notifications (stored in M2.db), and the update check.
 */
public class Settings extends Activity {

	private mObridgeModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// The Application object is cast to the shared mObridgeModel; the cast throws if the
		// application is of another class.
		model = (mObridgeModel) getApplication();
		DataBaseSource database = new DataBaseSource(getApplicationContext());

		ArrayList<HashMap<String, Object>> entries = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> capacity = new HashMap<String, Object>();
		capacity.put("type", "typed");
		capacity.put("range", true);
		capacity.put("name", getString(R.string.SETTING_FUEL_CAPACITY));
		capacity.put("val", database.read_from_database(DataBaseSource.KEY_FUEL_CAPACITY, DataBaseSource.STRING));
		capacity.put("entry", new Entry(getString(R.string.SETTING_FUEL_CAPACITY), this));
		entries.add(capacity);
		HashMap<String, Object> notifications = new HashMap<String, Object>();
		notifications.put("type", "check");
		notifications.put("name", getString(R.string.SETTING_NOTIFICATIONS));
		// Only the exact stored string "T" checks the box, and calling equals on the literal makes
		// a missing (null) value unchecked rather than throwing.
		notifications.put("checked", "T".equals(database.read_from_database(DataBaseSource.KEY_NOTIFICATIONS, DataBaseSource.STRING)));
		notifications.put("entry", new Entry(getString(R.string.SETTING_NOTIFICATIONS), this));
		entries.add(notifications);

		SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		adapter.addSection(getString(R.string.SETTING_APP), new customAdapter(this, R.layout.entry_edittext, entries));
		adapter.addSection(getString(R.string.SETTING_OTHER), new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, new String[]{getString(R.string.SETTING_CHECK_UPDATES)}));
		ListView list = (ListView) findViewById(R.id.settings_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Matching on the item's value rather than its position keeps this check
				// independent of where SeparatedListAdapter puts its section headers.
				if (getString(R.string.SETTING_CHECK_UPDATES).equals(parent.getItemAtPosition(position))) checkForUpdates();
			}
		});
	}

	/**
	 * Asks the update server for a newer image; a toast tells when one is found
	 */
	private void checkForUpdates() {
		// The progress toast appears at once, before the search is handed off.
		Toast.makeText(this, getString(R.string.SETTING_CHECK_UPDATES_PROGRESS), Toast.LENGTH_SHORT).show();
		ControllerCallBack cb = new ControllerCallBack();
		// new Handler() binds to the looper of the calling thread, here the main thread, so the
		// callback has a way to run its toast on the UI thread.
		cb.sethandler(new Handler());
		cb.setRunnable(new ControllerCallBack.Arg() {
			@Override
			public void run() {
				Toast.makeText(Settings.this, getString(R.string.SETTING_UPDATE_FOUND_TOAST), Toast.LENGTH_LONG).show();
			}
		});
		// findLatestSW receives this activity, the device link from getFTDIComm and cb; the
		// found-update toast comes only from cb's run().
		model.getProducts().findLatestSW(this, model.getFTDIComm(), cb);
	}
}
