/*
 * Drives the app through Robolectric screens to check jobs that depend on the cloud: the location
 * terms after a refused dashcam registration, the location terms reached from the More tab, the
 * push-consent dialog and the push settings list, and what resuming the main screen sends and
 * shows. setUp starts AppHost's services and adds one account that every test signs in with, and
 * tearDown stops the services. Tests reach the main screen through mainScreen, sign in through
 * signIn, and open each newly started screen through next. Results are checked on both sides, in
 * the app's views and RuntimeEnv preferences and in AppHost.cloud's records, polling with
 * AppHost.waitFor because the cloud's answers arrive after the click that asked for them.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.AcceptTermsActivity;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.TermsActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;
import com.jaltato.thinkwarecloud.cn.fragment.BlackboxConnectFrag;
import com.jaltato.thinkwarecloud.cn.fragment.PushAlarmFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.dashcam.Dashcam;

/** Jobs 8 to 10: the location terms, push consent and settings, and the main screen's background sync. */
@RunWith(RobolectricTestRunner.class)
public class CloudServiceTest {

	/**
	 * Account email that signIn types; the cloud assertions look the account's records up by it.
	 */
	private static final String ANN = "ann@mail.example";

	/**
	 * Used for string resources, RuntimeEnv and the shadow whose record of started activities next
	 * polls.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		app = RuntimeEnvironment.getApplication();
		// The password here must match the one signIn types, or every sign-in in this class stays
		// on the login screen.
		AppHost.cloud.addAccount(ANN, "annpass12", "Ann", true);
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void acceptTheLocationTermsAfterTheCloudRefusesToRegisterTheDashcam() {
		// A second account already owns the dashcam's default UUID, so when the test account signs
		// in with that dashcam reachable, the cloud refuses to register it and the app asks for
		// the location terms instead.
		AppHost.cloud.addAccount("ben@mail.example", "benpass12", "Ben", true);
		AppHost.cloud.addBlackbox("ben@mail.example", Dashcam.DEFAULT_UUID, Dashcam.DEFAULT_MODEL, "Ben's car");
		AppHost.hotspotOn(true);
		MainActivity main = mainScreen();
		((AcceptTermsActivity) next(main)).findViewById(R.id.btn_exit).performClick();
		signIn(main);
		assertTrue(AppHost.cloud.blackboxUuids(ANN).isEmpty());

		AcceptTermsActivity terms = (AcceptTermsActivity) next(main);
		ViewGroup rows = terms.findViewById(R.id.accept_terms_layout);
		// The term rows arrive from the cloud, so the loop below waits for all three first.
		assertTrue(AppHost.waitFor(() -> rows.getChildCount() == 3, 10000));
		View confirm = terms.findViewById(R.id.accept_terms_confirm_btn);
		// Confirm stays disabled until every row is checked: with three rows it is asserted
		// disabled before clicks one, two and three, and enabled only after the third.
		for (int i = 0; i < rows.getChildCount(); i++) {
			assertFalse(confirm.isEnabled());
			rows.getChildAt(i).findViewById(R.id.accept_terms_checkbox).performClick();
		}
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertTrue(AppHost.waitFor(terms::isFinishing, 10000));
		// The agreement is stored under the dashcam UUID and the phone's device UUID, so a
		// non-empty id is needed for the lookup below to mean anything.
		String phoneId = RuntimeEnv.getInstance(app).getDeviceUUID();
		assertFalse(phoneId.isEmpty());
		assertTrue(AppHost.cloud.locationTermsAgreed(Dashcam.DEFAULT_UUID, phoneId));
	}

	@Test
	public void readTheLocationServiceTermsFromTheMoreTab() {
		MainActivity main = mainScreen();
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		// The short idle lets the More fragment attach before list(main) reads its ListView.
		AppHost.idleFor(100);
		assertTrue(AppHost.tapRow(list(main), app.getString(R.string.str_terms)));
		// The terms sub-list needs longer to replace the More list before its row can be tapped.
		AppHost.idleFor(1000);
		assertTrue(AppHost.tapRow(list(main), app.getString(R.string.str_lbs_terms)));
		TermsActivity terms = (TermsActivity) next(main);
		assertEquals(app.getString(R.string.str_lbs_terms), ((TextView) terms.findViewById(R.id.tv_titlebar)).getText().toString());
		String url = shadowOf((WebView) terms.findViewById(R.id.terms_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/terms/03.html"));
	}

	@Test
	public void allowPushAfterSignInThenTurnImpactAlertsOffInTheSettings() {
		MainActivity main = mainScreen();
		signIn(main);
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(R.id.popup_btn_2) != null, 10000));
		// Button 2 of the consent dialog allows push; the decline test taps button 1 of the same
		// dialog.
		AppHost.dialogWith(R.id.popup_btn_2).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> RuntimeEnv.getInstance(app).getBooleanPref("notification_geofence"), 10000));
		assertTrue(PushManager.isPushEnabled(app));
		// With push allowed, the cloud stores both alert flags as Y.
		assertEquals("Y/Y", AppHost.cloud.pushSettings(ANN));

		AppHost.returnTo(main);
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		AppHost.idleFor(100);
		assertTrue(AppHost.tapRow(list(main), app.getString(R.string.menu_push_alram_setting)));
		assertTrue(main.getTopFragment() instanceof PushAlarmFrag);
		// The settings rows load from the cloud, so the impact row is waited on until it shows as
		// on.
		assertTrue(AppHost.waitFor(() -> toggle(main, R.string.common_driving_shock_noti), 10000));
		assertTrue(AppHost.tapRow(list(main), app.getString(R.string.common_driving_shock_noti)));
		assertTrue(AppHost.waitFor(() -> !toggle(main, R.string.common_driving_shock_noti), 10000));
		// Turning impact alerts off changes only the second flag; the geofence row stays on.
		assertEquals("Y/N", AppHost.cloud.pushSettings(ANN));
		assertTrue(toggle(main, R.string.common_geofence_noti));
	}

	@Test
	public void declinedPushConsentTurnsTheAlertsOffInTheCloud() {
		MainActivity main = mainScreen();
		signIn(main);
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(R.id.popup_btn_2) != null, 10000));
		AppHost.dialogWith(R.id.popup_btn_1).findViewById(R.id.popup_btn_1).performClick();
		// the app stores the flag once the cloud has answered
		assertTrue(AppHost.waitFor(() -> "N/N".equals(AppHost.cloud.pushSettings(ANN))
				&& !RuntimeEnv.getInstance(app).getBooleanPref("notification_geofence"), 10000));
	}

	@Test
	public void resumingTheMainScreenSetsTheAccountLanguageAndNamesTheConnectedDashcam() {
		AppHost.cloud.addBlackbox(ANN, Dashcam.DEFAULT_UUID, Dashcam.DEFAULT_MODEL, "Family car");
		AppHost.hotspotOn(true);
		MainActivity main = mainScreen();
		// Clears the record of started screens, so next inside signIn returns the login screen
		// rather than one started earlier during launch.
		shadowOf(app).clearNextStartedActivities();
		signIn(main);
		// Sign-in alone sends no language; it is set only once the main screen resumes below.
		assertEquals("", AppHost.cloud.lang(ANN));

		AppHost.returnTo(main);
		assertTrue(AppHost.waitFor(() -> "en".equals(AppHost.cloud.lang(ANN)), 10000));
		main.findViewById(R.id.main_layout_menu_button_record_list).performClick();
		// The connected dashcam is shown by the name stored in the cloud, not by its model.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxConnectFrag
				&& "Family car".equals(((TextView) main.findViewById(R.id.connected_blackbox_model)).getText().toString()), 10000));
	}

	private MainActivity mainScreen() {
		MainActivity main = AppHost.launchToMain();
		assertNotNull(main);
		// Dismisses the first dialog shown over the main screen with button 1 before any test taps
		// the tabs.
		AppHost.dialogWith(R.id.popup_btn_1).findViewById(R.id.popup_btn_1).performClick();
		return main;
	}

	/** Signs in through the More tab's account header and waits until the sign-in screen has closed. */
	private void signIn(MainActivity main) {
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		AppHost.idleFor(100);
		((View) main.findViewById(R.id.list_item_header_title).getParent()).performClick();
		LoginActivity login = (LoginActivity) next(main);
		// The login screen gets 400 ms to settle before its fields are filled.
		AppHost.idleFor(400);
		((EditText) login.findViewById(R.id.login_id)).setText(ANN);
		((EditText) login.findViewById(R.id.login_password)).setText("annpass12");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
	}

	private Activity next(Activity from) {
		// Polls the application's record for up to 10 s, so a screen that the app starts after a
		// cloud reply is still caught.
		assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
		return AppHost.follow(from);
	}

	private static ListView list(MainActivity main) {
		return main.getTopFragment().getView().findViewById(R.id.lv_listview);
	}

	private boolean toggle(MainActivity main, int label) {
		ListView list = list(main);
		// Finds the row by its displayed label text, so the result does not depend on row order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PrefListItem && app.getString(label).equals(((PrefListItem) item).mMainText)) {
				return ((PrefListItem) item).isChecked();
			}
		}
		// Reached when no settings row carries the label.
		throw new AssertionError("no row " + app.getString(label));
	}
}
