/*
 * Drives the hotspot list under the Dashcam tab's connection settings through MainActivity, and
 * checks each step against the hotspots AppHost.dashcam holds. Each test connects, opens
 * ConnectionSettingFrag, then reaches HotspotSettingFrag with hotspotScreen. list, info and ssids
 * read the hotspot list view on the top fragment, a hotspot's details, and the dashcam's stored
 * SSIDs joined by commas. Adding goes through NetworkAddActivity, and in the first test also
 * through AcceptTermsActivity, whose result the test passes back by hand. Renaming and deleting go
 * through HotspotInfoFrag. The field main is set at the start of each test and every helper reads
 * it, so no helper may run before that.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.AcceptTermsActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.NetworkAddActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.fragment.ConnectionSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.HotspotInfoFrag;
import com.jaltato.thinkwarecloud.cn.fragment.HotspotSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** The hotspots stored on the dashcam (Dashcam tab, Connection, Hotspot setting): list, add, rename, delete. */
@RunWith(RobolectricTestRunner.class)
public class DashcamHotspotTest {

	/**
	 * Assigned by each test before any helper is called; list, info and hotspotScreen all look up
	 * views on its top fragment.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Paired with stopStandIns in tearDown, so each test starts them anew.
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void addRenameAndDelete() {
		main = AppHost.mainScreenConnected();
		// The connection button on the Dashcam tab opens ConnectionSettingFrag, whose menu leads
		// on to the hotspot list.
		main.findViewById(R.id.blackbox_ap).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		hotspotScreen();
		// The hotspot in use is shown in its own field, apart from the list. At first the dashcam
		// stores only AndroidAP, so the list view is still empty.
		assertTrue(AppHost.waitFor(() -> "AndroidAP".equals(((TextView) main.findViewById(R.id.connected_hotspot_name)).getText().toString()), 10000));
		assertEquals(0, list().getCount());

		// The title bar's far-right button starts NetworkAddActivity, which AppHost.open hands
		// back so its fields can be filled.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		Activity add = AppHost.open(NetworkAddActivity.class);
		((EditText) add.findViewById(R.id.network_add_ssid)).setText("HomeWifi");
		((EditText) add.findViewById(R.id.network_add_password)).setText("homepass1");
		// For the default model, saving valid values leads to AcceptTermsActivity, and ssids stays
		// unchanged until the terms are confirmed.
		add.findViewById(R.id.hotspot_add_save_access).performClick();
		Activity terms = AppHost.open(AcceptTermsActivity.class);
		ViewGroup rows = terms.findViewById(R.id.accept_terms_layout);
		// The term rows appear after the activity opens, so the loop below waits until at least
		// one row exists, then ticks every row.
		assertTrue(AppHost.waitFor(() -> rows.getChildCount() > 0, 10000));
		for (int i = 0; i < rows.getChildCount(); i++) {
			rows.getChildAt(i).findViewById(R.id.accept_terms_checkbox).performClick();
		}
		terms.findViewById(R.id.accept_terms_confirm_btn).performClick();
		assertTrue(AppHost.waitFor(terms::isFinishing, 10000));
		// Robolectric does not pass results between activities the test builds, so the terms
		// screen's intent and result code are delivered to the add screen by hand. Only then does
		// the add go on.
		shadowOf(add).receiveResult(terms.getIntent(), shadowOf(terms).getResultCode(), null);
		// The add is complete once the add screen closes and the connection reports ready again.
		assertTrue(AppHost.waitFor(() -> add.isFinishing() && AmbaConnection.getInstance().isReady(), 10000));
		// The new hotspot is appended after the one in use, giving "AndroidAP,HomeWifi".
		assertEquals("AndroidAP,HomeWifi", ssids());

		// The left button goes back to ConnectionSettingFrag, and the hotspot screen is opened
		// again to see the updated list.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		hotspotScreen();
		// One row now: HomeWifi. AndroidAP is still the hotspot in use and is not listed.
		assertTrue(AppHost.waitFor(() -> list().getCount() == 1, 10000));

		HotspotInfoFrag info = info();
		// The details screen opens with the stored SSID filled in, so the edits below replace
		// existing values.
		assertEquals("HomeWifi", ((EditText) info.getView().findViewById(R.id.et_network_name)).getText().toString());
		((EditText) info.getView().findViewById(R.id.et_network_name)).setText("HomeWifi5G");
		((EditText) info.getView().findViewById(R.id.et_network_password)).setText("homepass2");
		// Leaving the details with the left button stores the edits. The wait covers both the new
		// SSID at position 1 and the connection being ready.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> ssids().equals("AndroidAP,HomeWifi5G") && AmbaConnection.getInstance().isReady(), 10000));
		// Index 1, because AndroidAP stays first in the dashcam's list.
		assertEquals("homepass2", AppHost.dashcam.hotspots().get(1).password);

		info().getView().findViewById(R.id.delete_network).performClick();
		// Deleting from the details returns to HotspotSettingFrag and removes the entry from the
		// dashcam.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof HotspotSettingFrag && ssids().equals("AndroidAP"), 10000));
		assertTrue(AppHost.waitFor(() -> list().getCount() == 0, 10000));
	}

	@Test
	public void checksOnAddAndRenameThenSwitchingToAStoredHotspot() throws Exception {
		// The model is set before connecting, so the dashcam reports F800 from the first exchange.
		AppHost.dashcamModel("F800");
		main = AppHost.mainScreenConnected();
		main.findViewById(R.id.blackbox_ap).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		hotspotScreen();
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		Activity add = AppHost.open(NetworkAddActivity.class);
		// Each refused save must show its reason as a toast and leave the add screen open. The
		// cases are empty fields, a seven-character password ("pass123") and an SSID containing a
		// comma.
		save(add, "", "", R.string.event_network_id_password_input);
		save(add, "HomeWifi", "pass123", R.string.str_netwokr_add_password_restrict);
		save(add, "Home,Wifi", "homepass1", R.string.str_do_not_contain_comma);
		// None of the refused saves reached the dashcam: no hotspot_add appears among the
		// parameters recorded under 2049.
		assertFalse(AppHost.dashcam.params(2049).toString().contains("hotspot_add"));
		// 0 marks a save expected to go through. For this model the add finishes without this test
		// ever passing through AcceptTermsActivity.
		save(add, "HomeWifi", "homepass1", 0);
		assertTrue(AppHost.waitFor(() -> add.isFinishing() && ssids().equals("AndroidAP,HomeWifi"), 10000));

		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		hotspotScreen();
		((EditText) info().getView().findViewById(R.id.et_network_password)).setText("pass123");
		// Leaving the details with a seven-character password shows the same refusal as on the add
		// screen. The screen still returns to the list, and the dashcam keeps homepass1.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof HotspotSettingFrag, 10000));
		assertEquals(main.getString(R.string.str_netwokr_add_password_restrict), ShadowToast.getTextOfLatestToast());
		assertEquals("homepass1", AppHost.dashcam.hotspots().get(1).password);

		// The test waits for a row and for readiness before tapping. Tapping a row, rather than
		// its arrow, asks whether to switch to that hotspot, and the second popup button confirms.
		assertTrue(AppHost.waitFor(() -> list().getChildCount() == 1 && AmbaConnection.getInstance().isReady(), 10000));
		list().performItemClick(list().getChildAt(0), 0, 0);
		AppHost.dialogWith(main.getString(R.string.dlg_wifi_config_messege1)).findViewById(R.id.popup_btn_2).performClick();
		// Switching ends the current connection, and the dashcam then reports 2 as its current
		// hotspot.
		assertTrue(AppHost.waitFor(() -> AmbaConnection.getInstance().getConnectionState() == AmbaConnectionState.NotConnected, 10000));
		assertEquals(2, AppHost.dashcam.currentHotspot());
	}

	/** Fills in the add screen and saves; a refused entry shows its reason. */
	private static void save(Activity add, String ssid, String password, int refused) {
		((EditText) add.findViewById(R.id.network_add_ssid)).setText(ssid);
		((EditText) add.findViewById(R.id.network_add_password)).setText(password);
		add.findViewById(R.id.hotspot_add_save_access).performClick();
		// A non-zero string id is a refusal: the latest toast must carry that text and the screen
		// must stay open. With 0 nothing is checked here, and the caller waits for the result
		// itself.
		if (refused != 0) {
			assertEquals(add.getString(refused), ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
	}

	/**
	 * Position 0 of the connection menu opens the hotspot list. The method returns only once
	 * HotspotSettingFrag is on top and the connection is ready for the next request.
	 */
	private void hotspotScreen() {
		ListView menu = main.getTopFragment().getView().findViewById(R.id.lv_listview);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof HotspotSettingFrag && AmbaConnection.getInstance().isReady(), 10000));
	}

	/** Opens the first stored hotspot's details by the edit button on its row. */
	private HotspotInfoFrag info() {
		// The rows fill in after the fragment shows, so the method waits for one before touching
		// the first.
		assertTrue(AppHost.waitFor(() -> list().getChildCount() > 0, 10000));
		// The row's arrow is tapped rather than the row, because a row tap starts the switch
		// dialog instead of opening the details.
		list().getChildAt(0).findViewById(R.id.pref_sub_arrow).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof HotspotInfoFrag, 10000));
		return (HotspotInfoFrag) main.getTopFragment();
	}

	/**
	 * Looks up the list on whatever fragment is on top, so it is only valid while
	 * HotspotSettingFrag is shown.
	 */
	private ListView list() {
		return main.getTopFragment().getView().findViewById(R.id.hotspot_listview);
	}

	/**
	 * Reads the dashcam's list, not the screen, in stored order. For example, AndroidAP then
	 * HomeWifi gives "AndroidAP,HomeWifi", and an empty list gives "".
	 */
	private static String ssids() {
		return AppHost.dashcam.hotspots().stream().map(h -> h.ssid).collect(Collectors.joining(","));
	}
}
