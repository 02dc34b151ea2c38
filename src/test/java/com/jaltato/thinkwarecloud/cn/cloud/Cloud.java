package com.jaltato.thinkwarecloud.cn.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushGeoFenceEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushShockVideoEntry;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the cloud tests: a signed-in user with the connected dashcam and a second registered car. */
final class Cloud {
	static final String EMAIL = "anna@example.com";
	static final String PASSWORD = "secret123";
	static final String CAR = "CAR-UUID-0002";
	static final String DASHCAM = "DASHCAM-UUID-0001";

	private Cloud() {
	}

	static void setUp() throws Exception {
		AppHost.startStandIns();
		AppHost.hotspotOn(true);
		AppHost.cloud.addAccount(EMAIL, PASSWORD, "Anna", true);
		// The second car belongs to the account before sign-in; the connected dashcam is
		// registered when the user signs in.
		AppHost.cloud.addBlackbox(EMAIL, CAR, "F800PRO", "Family car");
	}

	static void driveLog(String uuid, String dateTime, String lat, String lng, String azimuth, String speed) {
		Map<String, String> log = new HashMap<>();
		log.put("dateTime", dateTime);
		log.put("lat", lat);
		log.put("lng", lng);
		log.put("azimuth", azimuth);
		log.put("speed", speed);
		AppHost.cloud.addDriveLog(uuid, log);
	}

	/** The phone's location is on, with this last known fix. */
	static void phoneAt(double lat, double lng) {
		LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(manager).setLocationEnabled(true);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** From the launcher to the main screen with the dashcam connected. */
	static MainActivity mainScreen() {
		MainActivity main = (MainActivity) follow(AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)), MainActivity.class);
		// The Dashcam tab shows the connected model and its live view once the connection is up.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Dashcam | F800PRO | Live view"), 10000));
		return main;
	}

	/** Follows the screens that open, one after the other, up to one of the type. */
	static Activity follow(Activity screen, Class<? extends Activity> type) {
		while (!type.isInstance(screen)) {
			// Each hop to the next screen must come within 20 s, or the test fails here.
			assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
			screen = AppHost.follow(screen);
		}
		return screen;
	}

	/** From the launcher to the main screen, then the Cloud tab, signing in there (the dashcam gets registered). */
	static MainActivity cloudTab() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_layout_menu_button_live).performClick();
		AppHost.idleFor(50);
		// The notice's button on the Cloud tab opens the sign-in screen.
		main.findViewById(R.id.frag_main_menu_live_noti_view_button).performClick();
		Activity login = AppHost.follow(main);
		((EditText) login.findViewById(R.id.login_id)).setText(EMAIL);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		AppHost.idleFor(350);
		// Sign-in registers the connected dashcam, so it is pressed only once the connection is
		// ready.
		assertTrue(AppHost.waitFor(AmbaConnection.getInstance()::isReady, 10000));
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing, 20000));
		// A successful sign-in finishes the login screen and opens the registration-complete
		// screen.
		Activity done = AppHost.follow(login);
		done.findViewById(R.id.regi_complete_confirm_btn).performClick();
		// The login result reaches the main screen under REQUEST_CODE_LOGIN, as the system would
		// hand it back.
		AppHost.returnTo(main, login, MainActivity.REQUEST_CODE_LOGIN);
		// Card 1 (the second car) appears only after the dashcam list has loaded.
		assertTrue(AppHost.waitFor(() -> card(main, 1) != null, 10000));
		return main;
	}

	/** Presses the button of the open message dialog whose texts start so, once it shows. */
	static void answer(String text, int button) {
		// If several showing dialogs start with the text, the last one scanned wins.
		Dialog[] shown = new Dialog[1];
		assertTrue(text, AppHost.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing() && AppHost.screen(dialog.getWindow().getDecorView()).startsWith(text)) {
					shown[0] = dialog;
				}
			}
			return shown[0] != null;
		}, 10000));
		shown[0].findViewById(button).performClick();
	}

	/** The cloud pushes the entry's keys; the push service stand-in hands them to the app's receiver. */
	static void push(PushEntryBase entry) throws JSONException {
		JSONObject payload = new JSONObject();
		// The payload is a flat JSON object with each key of the entry.
		for (String key : entry.getKeys()) {
			payload.put(key, entry.getValue(key));
		}
		PushManager.deliver(RuntimeEnvironment.getApplication(), payload.toString());
		AppHost.idleFor(50);
	}

	/** The car left the geofence around 31.2, 121.4. */
	static PushGeoFenceEntry geofenceEntry() {
		PushGeoFenceEntry entry = new PushGeoFenceEntry();
		entry.setValue("type", PushEntryBase.TYPE_GEOFENCE);
		entry.setValue("title", "Family car");
		entry.setValue("message", "The car left a geofence.");
		entry.setValue("dateTime", "20250105101500");
		entry.setValue("blackbox_uuid", CAR);
		entry.setValue("blackbox_nickname", "Family car");
		entry.setValue("blackbox_model", "F800PRO");
		entry.setValue("geofence_state", PushGeoFenceEntry.STATE_GEOFENCE_OUT);
		// The address holds coordinates as text; the notification list shows it as given.
		entry.setValue("address", "31.200000, 121.400000");
		return entry;
	}

	/** An impact video of the car was uploaded. */
	static PushShockVideoEntry shockEntry() {
		PushShockVideoEntry entry = new PushShockVideoEntry();
		entry.setValue("type", PushEntryBase.TYPE_SHOCK_VIDEO);
		entry.setValue("title", "Family car");
		entry.setValue("message", "An impact video was uploaded.");
		entry.setValue("dateTime", "20250103091600");
		entry.setValue("blackbox_uuid", CAR);
		entry.setValue("blackbox_model", "F800PRO");
		entry.setValue("record_filename", "DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4");
		return entry;
	}

	/** Back from a screen of the Cloud tab to its cards. */
	static void backToCloudTab(MainActivity main) {
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> card(main, 1) != null, 10000));
	}

	/** The Cloud tab's card at the position. */
	static View card(MainActivity main, int position) {
		View pager = main.findViewById(R.id.frag_main_menu_live_map_viewpager);
		// Cards are tagged with their position. This returns null when the Cloud tab's pager is
		// not on screen.
		return pager == null ? null : pager.findViewWithTag(position);
	}

	/** The marker that the map shows with this icon. */
	static MarkerOptions marker(BaiduMap map, int icon) {
		for (OverlayOptions overlay : map.getOverlays()) {
			// Markers are told apart by their icon's resource id.
			if (overlay instanceof MarkerOptions && ((MarkerOptions) overlay).getIcon().getResourceId() == icon) {
				return (MarkerOptions) overlay;
			}
		}
		return null;
	}

	static <T extends View> T find(View root, Class<T> type) {
		// Depth first, with the root itself tested before its children.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
