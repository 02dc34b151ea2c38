/*
 * Runs each dashcam connection job from the screen where the user starts it: choosing a mode, the
 * Wi-Fi guide, hotspot set-up with registration, switching between two dashcams, registering after
 * sign-in, and disconnecting. State is read from AmbaConnection's singleton, RuntimeEnv,
 * AppHost.cloud's records and the messages AppHost.dashcam has received. setUp starts AppHost's
 * services, and tearDown stops them together with the second Dashcam when a test started one. The
 * static helpers, among them signIn, hotspotSetUp, mainConnected, next, showing and locationOn,
 * are package-visible, and ConnectRulesTest builds its error-path cases from them.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.AcceptTermsActivity;
import com.jaltato.thinkwarecloud.cn.activity.BlackboxRegiCompleteActivity;
import com.jaltato.thinkwarecloud.cn.activity.ConnectionHelpActivity;
import com.jaltato.thinkwarecloud.cn.activity.GuideLineActivity;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.SelectBlackboxActivity;
import com.jaltato.thinkwarecloud.cn.activity.SelectConnectionModeActivity;
import com.jaltato.thinkwarecloud.cn.activity.WelcomActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaDisconnectionReason;
import com.jaltato.thinkwarecloud.cn.blackbox.BroadcastDeviceEntry;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.Arrays;

import standin.dashcam.Dashcam;

/** The jobs of connecting to the dashcam, each run from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class ConnectJobsTest {

	/**
	 * Credentials that submit types; signIn and registerTheConnectedDashcam create the account
	 * with them first.
	 */
	static final String EMAIL = "driver@example.com";
	static final String PASSWORD = "secret123";

	/**
	 * The app's shared connection, whose state, server address, model and disconnection reason the
	 * tests assert.
	 */
	private final AmbaConnection connection = AmbaConnection.getInstance();
	/**
	 * Only the two-dashcam test sets this, so it is null in every other test.
	 */
	private Dashcam second;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
		if (second != null) {
			second.stop();
		}
	}

	/** The Dashcam tab's connect panel opens the choice of mode; help explains both, Wi-Fi opens the Wi-Fi guide. */
	@Test
	public void chooseConnectionModeAndReadHelp() {
		// Launches the main screen directly, skipping the launcher and its dialogs.
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.blackbox_connnect).performClick();
		Activity select = AppHost.follow(main);
		assertTrue(select instanceof SelectConnectionModeActivity);

		select.findViewById(R.id.btn_help).performClick();
		Activity help = AppHost.follow(select);
		assertTrue(help instanceof ConnectionHelpActivity);
		assertTrue(AppHost.screen(help).contains(help.getString(R.string.str_connection_help_hotspot_connection)));
		help.findViewById(R.id.btn_exit).performClick();
		assertTrue(help.isFinishing());

		select.findViewById(R.id.btn_wifi_connection).performClick();
		// getNextStartedActivity consumes the record, so the guide is checked by its intent and
		// never opened.
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(GuideLineActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("intent_call_wifi", next.getStringExtra(GuideLineActivity.INTENT_CALL_TYPE));
		assertTrue(select.isFinishing());
	}

	/** The Wi-Fi guide: its pages, the system's Wi-Fi list to join the dashcam's network, then client mode. */
	@Test
	public void connectOverTheDashcamsWifi() {
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.blackbox_connnect).performClick();
		Activity select = AppHost.follow(main);
		select.findViewById(R.id.btn_wifi_connection).performClick();
		GuideLineActivity guide = (GuideLineActivity) AppHost.follow(select);
		// Location must be on before the guide's Wi-Fi step; without it the guide shows the GPS
		// dialog instead of the Wi-Fi list.
		locationOn();

		guide.findViewById(R.id.next_btn).performClick();
		// Next moves to the page holding the Wi-Fi settings button; the idle lets that page
		// render.
		AppHost.idleFor(100);
		guide.findViewById(R.id.guide_line_detail_2_wifi_setting_btn).performClick();
		Intent wifiSettings = shadowOf(guide).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, wifiSettings.getAction());

		// Joining the network that has the dashcam's own name is what lets the next Next connect.
		AppHost.joinDashcamWifi(AppHost.dashcam.wifiName());
		guide.findViewById(R.id.next_btn).performClick();
		// wifiNetworkAvailable runs on every poll, so the app's pending network callbacks get
		// onAvailable until AmbaConnection reaches ClientConnected.
		assertTrue(AppHost.waitFor(() -> wifiNetworkAvailable() && connection.getConnectionState() == AmbaConnectionState.ClientConnected, 10000));
		assertTrue(AppHost.waitFor(guide::isFinishing, 10000));
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.blackbox_client_connected).getVisibility() == View.VISIBLE, 10000));
		assertTrue(AppHost.screen(main.findViewById(R.id.blackbox_client_connected)).contains("F800PRO"));
		// In client mode the Live and More tabs are disabled.
		assertFalse(main.findViewById(R.id.main_layout_menu_button_live).isEnabled());
		assertFalse(main.findViewById(R.id.main_layout_menu_button_setting).isEnabled());
	}

	/** Hotspot set-up: the user turns the phone's hotspot on, the dashcam is found, gets the phone id and is registered. */
	@Test
	public void hotspotSetUpRegistersTheDashcam() {
		// Signing in first lets the dashcam found on the hotspot be registered to this account.
		signIn();
		Activity welcom = hotspotSetUp(AppHost.launch(MainActivity.class, new Intent()));
		// Up to 20 s covers the hotspot search, handing the phone id to the dashcam and the cloud
		// registration.
		Activity done = next(welcom, 20000);
		assertTrue(done instanceof BlackboxRegiCompleteActivity);
		assertTrue(AppHost.screen(done).contains("F800PRO"));
		assertTrue(welcom.isFinishing());
		// The dashcam must hold the same id that RuntimeEnv reports as the phone's device UUID.
		assertTrue(AppHost.waitFor(() -> env().getDeviceUUID().equals(AppHost.dashcam.phoneId()), 10000));
		assertEquals(Arrays.asList(Dashcam.DEFAULT_UUID), AppHost.cloud.blackboxUuids(EMAIL));
	}

	/** With a second dashcam on the hotspot, the title bar's menu lists both, and a tap switches to the other. */
	@Test
	public void switchToTheOtherOfTwoDashcams() throws Exception {
		MainActivity main = mainConnected();
		second = new Dashcam("F800", "DASHCAM-UUID-0002", "127.0.0.2");
		second.start();
		main.findViewById(R.id.btn_titlebar_left).performClick();
		Activity select = AppHost.follow(main);
		assertTrue(select instanceof SelectBlackboxActivity);
		ListView list = select.findViewById(R.id.blackbox_listview);
		// Waits until the adapter holds three entries; the loop then finds the row by IP, so the
		// test does not rely on row order.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 3, 15000));
		int row = 0;
		while (!"127.0.0.2".equals(((BroadcastDeviceEntry) list.getAdapter().getItem(row)).getValue(BroadcastDeviceEntry.BLACKBOX_IP_ADDRESS))) {
			row++;
		}

		list.performItemClick(list.getChildAt(row), row, row);
		// The switch is done only when the connection points at the second dashcam's address and
		// is both Connected and ready.
		assertTrue(AppHost.waitFor(() -> "127.0.0.2".equals(connection.getServerIpAddress())
				&& connection.getConnectionState() == AmbaConnectionState.Connected && connection.isReady(), 15000));
		assertEquals("F800", connection.getModelName());
		// Both sides are checked: the old dashcam got exactly one 2054 message, as after a user
		// disconnect below, and the new one exactly one 2052 message.
		assertEquals(1, AppHost.dashcam.params(2054).size());
		assertEquals(1, second.params(2052).size());
	}

	/** Signing in with the dashcam connected registers it with the cloud account. */
	@Test
	public void registerTheConnectedDashcam() {
		// The account must exist before the launch, because mainConnected leaves the app signed
		// out.
		AppHost.cloud.addAccount(EMAIL, PASSWORD, "Driver", true);
		MainActivity main = mainConnected();
		main.findViewById(R.id.main_layout_menu_button_live).performClick();
		AppHost.idleFor(100);
		// The Live tab's notice button opens the login screen while the app is signed out.
		main.findViewById(R.id.frag_main_menu_live_noti_view_button).performClick();
		LoginActivity login = (LoginActivity) AppHost.follow(main);
		submit(login);
		Activity done = next(login, 10000);
		assertTrue(done instanceof BlackboxRegiCompleteActivity);
		assertTrue(AppHost.screen(done).contains("F800PRO"));
		assertEquals(Arrays.asList(Dashcam.DEFAULT_UUID), AppHost.cloud.blackboxUuids(EMAIL));
		assertTrue(AppHost.waitFor(() -> env().getDeviceUUID().equals(AppHost.dashcam.phoneId()), 10000));
	}

	/** Tapping the connected panel and confirming disconnects; the dashcam's shutdown notice ends a connection too. */
	@Test
	public void disconnectFromTheTabAndOnShutdown() {
		MainActivity main = mainConnected();
		main.findViewById(R.id.blackbox_connected).performClick();
		// Button 2 confirms the disconnect; ConnectRulesTest taps button 1 to cancel it.
		AppHost.dialog().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> connection.getConnectionState() == AmbaConnectionState.NotConnected, 10000));
		assertEquals(AmbaDisconnectionReason.ByUser, connection.getDisconnectionReason());
		// A user disconnect sends the dashcam exactly one 2054 message.
		assertEquals(1, AppHost.dashcam.params(2054).size());
		assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.blackbox_connnect).getVisibility() == View.VISIBLE, 10000));

		// A fresh launch connects again through the same singleton, so the shutdown case starts
		// from Connected.
		MainActivity again = mainConnected();
		AppHost.dashcam.sendNotification("shutdown");
		assertTrue(AppHost.waitFor(() -> connection.getConnectionState() == AmbaConnectionState.NotConnected, 10000));
		assertEquals(AmbaDisconnectionReason.ServerShutdown, connection.getDisconnectionReason());
		assertTrue(AppHost.waitFor(() -> again.findViewById(R.id.blackbox_connnect).getVisibility() == View.VISIBLE, 10000));
	}

	/** From the Dashcam tab to the hotspot set-up, where the user turns the phone's hotspot on in the system's screen. */
	static Activity hotspotSetUp(MainActivity main) {
		main.findViewById(R.id.blackbox_connnect).performClick();
		Activity select = AppHost.follow(main);
		select.findViewById(R.id.btn_hotspot_connection).performClick();
		Activity welcom = AppHost.follow(select);
		assertTrue(welcom instanceof WelcomActivity);
		welcom.findViewById(R.id.welcom_hotspot_on_btn).performClick();
		// Only checks that the on button started some screen; the hotspot is then switched on
		// directly instead.
		assertNotNull(shadowOf(welcom).getNextStartedActivity());
		AppHost.hotspotOn(true);
		// Returned so callers can assert the welcome screen finishes once the job moves on.
		return welcom;
	}

	/** The account signs in (the launch fetched the cloud's key first), as it did before the job starts. */
	static void signIn() {
		AppHost.cloud.addAccount(EMAIL, PASSWORD, "Driver", true);
		// The launch fetches a new encryption salt; waiting until it differs from this one shows
		// the fetch finished before login.
		String oldSalt = env().getEncryptionSalt();
		Activity launcher = AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(AppHost.waitFor(() -> !env().getEncryptionSalt().equals(oldSalt), 10000));
		// Back closes the launcher before the login screen is launched directly.
		launcher.onBackPressed();
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
		submit(login);
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		// A non-empty session id is the sign of a successful login.
		assertFalse(env().getSessionId().isEmpty());
	}

	static void submit(LoginActivity login) {
		// The 400 ms wait lets the login screen settle before its fields are filled.
		AppHost.idleFor(400);
		((EditText) login.findViewById(R.id.login_id)).setText(EMAIL);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
	}

	/** The dialog on screen that shows this text, or null. */
	static Dialog showing(String text) {
		// Robolectric keeps every dialog shown during the test, so isShowing filters out ones
		// already dismissed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && AppHost.screen(dialog.getWindow().getDecorView()).contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	static Activity next(Activity from, long millis) {
		// Polls the application's record, so a screen started from any activity counts, not only
		// from from.
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, millis));
		return AppHost.follow(from);
	}

	static RuntimeEnv env() {
		return RuntimeEnv.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Location on, as the guide asks before the Wi-Fi list. */
	static void locationOn() {
		// Allowing both providers in this secure setting turns location on for the guide's check.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
	}

	/** The system answers the app's Wi-Fi network requests: the joined Wi-Fi is available. Always true. */
	static boolean wifiNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Iterates a copy, so a callback that unregisters itself during onAvailable does not
		// change the list being walked.
		for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
			callback.onAvailable(ShadowNetwork.newInstance(1));
		}
		return true;
	}

	/**
	 * The main screen reached as the user's launch reaches it, with the phone's hotspot on and the dashcam connected; not
	 * signed in, the app asks for the location terms over it (that screen is not opened here).
	 */
	static MainActivity mainConnected() {
		AppHost.hotspotOn(true);
		Activity screen = AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		// Follows each started screen until MainActivity, stopping if none starts within 20 s.
		while (!(screen instanceof MainActivity)
				&& AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)) {
			screen = AppHost.follow(screen);
		}
		AmbaConnection connection = AmbaConnection.getInstance();
		// The dashcam on the hotspot is found by itself; the wait ends when the connection is
		// Connected and ready.
		assertTrue(AppHost.waitFor(() -> connection.getConnectionState() == AmbaConnectionState.Connected && connection.isReady(), 20000));
		assertTrue(AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		// The terms screen's start is consumed, not opened, so the returned main screen stays on
		// top and later next calls do not see it.
		assertEquals(AcceptTermsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		return (MainActivity) screen;
	}
}
