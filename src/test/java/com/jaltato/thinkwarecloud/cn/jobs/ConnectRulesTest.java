package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.AcceptTermsActivity;
import com.jaltato.thinkwarecloud.cn.activity.GuideLineActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.SelectConnectionModeActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.dashcam.Dashcam;

/** The rules and error paths that connecting to the dashcam rests on. */
@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	/** A dashcam that another account owns is refused (310); the app then asks for the location terms instead. */
	@Test
	public void refusedRegistrationLeadsToTheLocationTerms() {
		// Another account owns the dashcam, so the driver's registration is refused.
		AppHost.cloud.addAccount("owner@example.com", "owner1234", "Owner", true);
		AppHost.cloud.addBlackbox("owner@example.com", Dashcam.DEFAULT_UUID, "F800PRO", "Q2Fy");
		ConnectJobsTest.signIn();
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		Activity welcom = ConnectJobsTest.hotspotSetUp(main);

		// The hotspot set-up closes and the terms screen opens in place of the completion screen.
		Activity terms = ConnectJobsTest.next(main, 20000);
		assertTrue(terms instanceof AcceptTermsActivity);
		assertTrue(welcom.isFinishing());
		// The refusal leaves the driver's account with no dashcam.
		assertEquals(Collections.emptyList(), AppHost.cloud.blackboxUuids(ConnectJobsTest.EMAIL));
	}

	/** The choice of mode searches the phone's hotspot itself; the dashcam found there, not signed in, leads to the terms. */
	@Test
	public void modeChoiceFindsADashcamOnTheHotspot() {
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		// The hotspot goes on after the main screen is up, so the search is started by the mode
		// choice.
		AppHost.hotspotOn(true);
		main.findViewById(R.id.blackbox_connnect).performClick();
		Activity select = AppHost.follow(main);
		assertTrue(select instanceof SelectConnectionModeActivity);

		// Other screens may start first; each following start is waited for, up to 15 s each.
		Activity terms = ConnectJobsTest.next(main, 15000);
		while (!(terms instanceof AcceptTermsActivity)) {
			terms = ConnectJobsTest.next(main, 15000);
		}
		assertTrue(select.isFinishing());
		assertEquals(AmbaConnectionState.Connected, AmbaConnection.getInstance().getConnectionState());
		// The dashcam gets this phone's id even without sign-in.
		assertTrue(AppHost.waitFor(() -> RuntimeEnv.getInstance(main).getDeviceUUID().equals(AppHost.dashcam.phoneId()), 10000));
	}

	/** Without location the Wi-Fi guide asks for it instead of opening the Wi-Fi list. */
	@Test
	public void wifiGuideAsksForLocation() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "");
		GuideLineActivity guide = wifiGuide();
		guide.findViewById(R.id.next_btn).performClick();
		AppHost.idleFor(100);
		// Both the Next button and the Wi-Fi settings button show the location dialog.
		assertTrue(ConnectJobsTest.showing(guide.getString(R.string.dialog_gps_body)) != null);
		guide.findViewById(R.id.guide_line_detail_2_wifi_setting_btn).performClick();
		assertTrue(ConnectJobsTest.showing(guide.getString(R.string.dialog_gps_body)) != null);
		// No screen is started, the system's Wi-Fi list included.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Next on the Wi-Fi page, with the phone on another network, connects nothing and stays on the page. */
	@Test
	public void wifiGuideWaitsForTheDashcamsNetwork() {
		ConnectJobsTest.locationOn();
		GuideLineActivity guide = wifiGuide();
		guide.findViewById(R.id.next_btn).performClick();
		// A network whose name is not the dashcam's.
		AppHost.joinDashcamWifi("HomeNetwork");
		guide.findViewById(R.id.next_btn).performClick();
		AppHost.idleFor(500);
		assertEquals(AmbaConnectionState.NotConnected, AmbaConnection.getInstance().getConnectionState());
		assertFalse(guide.isFinishing());
		// Page index 1, the Wi-Fi page, is still shown.
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.guide_line_viewpager)).getCurrentItem());
	}

	/** Cancelling the disconnect question keeps the dashcam connected. */
	@Test
	public void disconnectCancelledKeepsTheConnection() {
		MainActivity main = ConnectJobsTest.mainConnected();
		main.findViewById(R.id.blackbox_connected).performClick();
		// The first button cancels the question.
		AppHost.dialog().findViewById(R.id.popup_btn_1).performClick();
		AppHost.idleFor(500);
		assertEquals(AmbaConnectionState.Connected, AmbaConnection.getInstance().getConnectionState());
		// No 2054 is recorded, unlike a confirmed disconnect.
		assertEquals(Collections.emptyList(), AppHost.dashcam.params(2054));
	}

	/** Messages that the dashcam's Wi-Fi delivers in pieces are joined again, so the connection still comes up. */
	@Test
	public void messagesArrivingInPiecesStillConnect() {
		// The dashcam sends its messages in pieces of 16; the connection must still complete and
		// read the model.
		AppHost.dashcam.setCommandChunk(16);
		AppHost.mainScreenConnected();
		assertEquals("F800PRO", AmbaConnection.getInstance().getModelName());
	}

	/** The Wi-Fi guide as the Dashcam tab's connect panel and the choice of mode open it. */
	private static GuideLineActivity wifiGuide() {
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.blackbox_connnect).performClick();
		Activity select = AppHost.follow(main);
		select.findViewById(R.id.btn_wifi_connection).performClick();
		return (GuideLineActivity) AppHost.follow(select);
	}
}
