package com.jaltato.thinkwarecloud.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastManager;
import com.jaltato.thinkwarecloud.cn.blackbox.TCPReceiver;
import com.jaltato.thinkwarecloud.cn.blackbox.UDPBroadcast;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.database.RequestTypeDb;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.util.LocationUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.dashcam.Dashcam;

/**
 * The host that the app runs in here: Robolectric plays the phone (its Wi-Fi, hotspot and permissions are set as a
 * phone would have them), and the dashcam and cloud stand-ins answer on 127.0.0.1. Used by the start and the tests.
 */
public final class AppHost {

	/**
	 * Filled by startStandIns and kept until the next start, so tests can reach the dashcam and
	 * cloud.
	 */
	public static Dashcam dashcam;
	public static CloudStandIn cloud;
	/**
	 * Keyed weakly by activity, so screens nobody holds can be collected. Kept so reset can pause
	 * them and returnTo can drive their lifecycle.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

	private AppHost() {
	}

	/** Starts both stand-ins and points the app's addresses at them. */
	public static void startStandIns() throws Exception {
		// Clears whatever an earlier run left behind before the new servers take their ports.
		reset();
		dashcam = new Dashcam();
		dashcam.start();
		cloud = new CloudStandIn();
		int port = cloud.start();
		// The app's requests go to the cloud's port, both directly and through the HTTP proxy
		// properties below.
		RequestHelper.serverUrl = "127.0.0.1:" + port;
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("dashcam.hotspot.ip", "127.0.0.1");
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front, so no permission prompt stops a screen the app opens.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		// A fixed device id, so every run presents the same phone to the cloud.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	public static void stopStandIns() {
		// Stopping runs in finally, so the ports are freed even when reset throws.
		try {
			reset();
		} finally {
			if (dashcam != null) {
				dashcam.stop();
			}
			if (cloud != null) {
				cloud.stop();
			}
		}
	}

	/**
	 * The app's singletons outlive a test in this JVM: the search is cancelled, the dashcam session ended, the phone's
	 * hotspot and location off, the user signed out and the app's tables emptied, so each test starts as a fresh install.
	 * The screens a test opened are paused first, as the system pauses them, so none of them still listens to the dashcam.
	 */
	private static void reset() {
		// Iterates over a copy, because the weak map may drop entries meanwhile. Pausing a screen
		// that is already paused throws, which is ignored.
		for (ActivityController<?> controller : new ArrayList<>(controllers.values())) {
			try {
				controller.pause();
			} catch (RuntimeException e) {
				// paused already
			}
		}
		controllers.clear();
		// Discovery is cancelled first. Its receiver and broadcast threads then get up to 5 s each
		// to end, so none outlives the test.
		BroadcastManager.getSingleton().cancel();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof TCPReceiver || thread instanceof UDPBroadcast) {
				try {
					thread.join(5000);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the caller can still see it.
					Thread.currentThread().interrupt();
				}
			}
		}
		AmbaConnection connection = AmbaConnection.getInstance();
		connection.disconnect();
		// Disconnecting finishes on the main looper, so waitFor, which runs the looper, waits up
		// to 10 s for NotConnected.
		waitFor(() -> connection.getConnectionState() == AmbaConnectionState.NotConnected, 10000);
		hotspotOn(false);
		LocationUtility.stopBaiduLocation();
		RuntimeEnv.getInstance(RuntimeEnvironment.getApplication()).deleteLogoutPref();
		RuntimeEnv.getInstance(RuntimeEnvironment.getApplication()).setPopupDisable(RuntimeEnv.DisabledPopup.ADAS_AND_RECORDING, false);
		// Empties every table, as a fresh install has.
		DatabaseManager.getSingleton(RuntimeEnvironment.getApplication()).requestDataBase(RequestTypeDb.initTableAll, null);
		PushManager.reset();
	}

	/** The phone's own hotspot is on, so a dashcam may join it (the app's discovery runs). */
	public static void hotspotOn(boolean on) {
		// A static flag read by HotspotWifiManagerShadow. It holds across tests until reset turns
		// it off.
		HotspotWifiManagerShadow.apEnabled = on;
	}

	/** The phone has joined the dashcam's own Wi-Fi, whose gateway (the dashcam) is this machine. */
	public static void joinDashcamWifi(String ssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(java.net.InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		dhcp.ipAddress = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, as the system does for a launched screen.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Recorded so reset can pause the screen and returnTo(to, done, code) can find its
		// controller.
		controllers.put(controller.get(), controller);
		// A short real-time idle lets work posted during start-up run before the caller looks.
		idleFor(50);
		return controller.get();
	}

	/** Opens the activity that {@code from} started last, as the system would. */
	public static Activity follow(Activity from) {
		// A start from an activity is recorded on it, while one from the application context is
		// recorded on the application, so both are checked. Reading consumes the intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			return null;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(type, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the activity of this type once the app has started it, as the system would; other started activities are passed over. */
	public static <T extends Activity> T open(Class<T> type) {
		// A one-slot array, so the lambda can store the match.
		Intent[] found = {null};
		waitFor(() -> {
			Intent next;
			// Drains the queue of started activities: every intent before the match is consumed
			// and dropped.
			while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		}, 10000);
		if (found[0] == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		return launch(type, found[0]);
	}

	/** Lets the main looper run, with its clock following real time, until the condition holds or time runs out. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// The condition is checked after every 20 ms idle, so it is checked at least once even
		// when millis is 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			idleFor(20);
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
	}

	public static void idleFor(long millis) {
		long start = System.currentTimeMillis();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Advances the looper clock by the real time that passed, so the app's delayed messages
		// fire in wall-clock time. A 20 ms sleep that took 23 ms advances the clock 23 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts that a screen shows, in view order. */
	public static String screen(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		// trim removes only whitespace, so "A | B | " ends as "A | B |".
		return out.toString().trim();
	}

	public static String screen(Activity activity) {
		return screen(activity.getWindow().getDecorView());
	}

	/** The words on the title bar's and the players' buttons, left out of a screen's texts. */
	private static final Set<Integer> CONTROL_WORDS = Set.of(R.id.btn_titlebar_left, R.id.btn_titlebar_right1,
			R.id.btn_titlebar_right2, R.id.text_titlebar_badge, R.id.btn_liveview_back, R.id.btn_liveview_audio,
			R.id.btn_switch_guideline, R.id.btn_switch_front_rear, R.id.btn_back, R.id.btn_player_before, R.id.btn_player_forwad);

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && !CONTROL_WORDS.contains(view.getId())) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The main screen reached as the start reaches it (launcher, phone's hotspot on), with the dashcam connected and idle. */
	public static MainActivity mainScreenConnected() {
		hotspotOn(true);
		return mainScreen(AmbaConnectionState.Connected);
	}

	/** The main screen reached from the launcher with the phone on the dashcam's own Wi-Fi, the dashcam connected and idle. */
	public static MainActivity mainScreenOnDashcamWifi() {
		joinDashcamWifi(dashcam.wifiName());
		return mainScreen(AmbaConnectionState.ClientConnected);
	}

	private static MainActivity mainScreen(AmbaConnectionState state) {
		// An array, so the lambda can replace the screen as each opened one is followed.
		Activity[] screen = {launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN))};
		AmbaConnection connection = AmbaConnection.getInstance();
		boolean reached = waitFor(() -> {
			// Granted on every round, because the app may register its network request only after
			// the launcher has run for a while.
			if (state == AmbaConnectionState.ClientConnected) {
				grantWifiNetwork();
			}
			// peek leaves the intent queued, for follow to consume.
			if (!(screen[0] instanceof MainActivity) && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
				screen[0] = follow(screen[0]);
			}
			return screen[0] instanceof MainActivity && connection.getConnectionState() == state && connection.isReady();
		}, 30000);
		if (!reached) {
			throw new AssertionError("not on the main screen with the dashcam " + state + ": " + screen[0] + " " + connection.getConnectionState());
		}
		// The user looks at the screen a moment: the Dashcam tab's title bar set-up, 300 ms after it shows, has run.
		idleFor(500);
		return (MainActivity) screen[0];
	}

	/** The phone grants the app's pending requests for a Wi-Fi network with the dashcam's Wi-Fi, as Android does. */
	private static void grantWifiNetwork() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Iterates over a copy, since a callback may unregister itself inside onAvailable.
		for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
			callback.onAvailable(ShadowNetwork.newInstance(1));
		}
	}

	/** The showing dialog whose texts hold this text, or null. */
	public static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Shown dialogs are scanned oldest first; the first showing match is returned.
			if (dialog.isShowing() && screen(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	/** Launches the app at LauncherActivity and follows the screens it opens up to the main screen (null if it never gets there). */
	public static MainActivity launchToMain() {
		Activity screen = launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		while (!(screen instanceof MainActivity)) {
			// Each hop to the next screen gets up to 20 s; launch returns null if a hop never
			// comes.
			if (!waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)) {
				return null;
			}
			screen = follow(screen);
		}
		return (MainActivity) screen;
	}

	/** Taps the list row that shows this text, as a user would; false when no row shows it. */
	public static boolean tapRow(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Builds a fresh row from the adapter instead of the on-screen child, so a row that is
			// not laid out can still be matched.
			View row = adapter.getView(i, null, list);
			// Both sides are wrapped in bars, so only whole texts match. "Home" matches the row
			// "Home | Radius 1mi" but not "Homes".
			if (("| " + screen(row) + " |").contains("| " + text + " |")) {
				list.performItemClick(row, i, adapter.getItemId(i));
				idleFor(50);
				return true;
			}
		}
		return false;
	}

	/** Brings the activity back to the front once the screens opened over it have closed (pause, then resume, as the system runs it). */
	public static void returnTo(Activity activity) {
		// No result is delivered; the screen is only paused and resumed.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		idleFor(50);
	}

	/**
	 * Back from the finished {@code done}, which {@code to} started for a result under requestCode, as the system
	 * does: {@code to} is paused, gets the result and resumes.
	 */
	public static void returnTo(Activity to, Activity done, int requestCode) {
		// Only works for a screen opened by launch; otherwise there is no controller to drive.
		ActivityController<?> controller = controllers.get(to);
		controller.pause();
		shadowOf(to).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		controller.resume();
		idleFor(50);
	}

	/** The newest showing dialog that holds a view with this id (a button of the app's MessageDialog, say), or null. */
	public static Dialog dialogWith(int viewId) {
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Scans newest first, unlike dialogWith(String).
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/** Replaces the dashcam stand-in by one of another model (before the app connects). */
	public static void dashcamModel(String model) throws Exception {
		// The old dashcam stops before the new one starts. Replacing it after the app has
		// connected leaves the app on the stopped one.
		dashcam.stop();
		dashcam = new Dashcam(model, "DASHCAM-UUID-" + model);
		dashcam.start();
	}
}
