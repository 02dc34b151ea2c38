/*
 * Robolectric tests that drive MainActivity through the cloud tab, geofence screens, dashcam
 * settings and notifications, then check both the visible text and the state held by
 * AppHost.cloud. Each test seeds AppHost.cloud (drive logs, geofences, shock records, failure
 * switches) or pushes entries, taps views by resource id, and waits with AppHost.waitFor until
 * AppHost.screen shows the expected text. Cloud.setUp runs before every test and
 * AppHost.stopStandIns after it. Where a check reads the screen once instead of waiting, the
 * preceding AppHost.idleFor must give the screen time to update.
 */
package com.jaltato.thinkwarecloud.cn.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.Definition;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.database.RequestTypeDb;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushShockVideoEntry;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** The rules and error paths that the cloud jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from whatever Cloud.setUp builds rather than
		// from an earlier test's screens.
		Cloud.setUp();
	}

	@After
	public void tearDown() {
		// JUnit runs @After even when the test fails, so AppHost.stopStandIns is always reached.
		AppHost.stopStandIns();
	}

	/**
	 * While signed out, both the cloud tab body and the title-bar bell lead to sign-in.
	 */
	@Test
	public void signedOutTheCloudTabAndTheBellAskForSignIn() {
		MainActivity main = Cloud.mainScreen();
		main.findViewById(R.id.main_layout_menu_button_live).performClick();
		AppHost.idleFor(50);
		// The text is read once, without waiting, so the prompt must be on screen after the 50 ms
		// idle.
		assertTrue(AppHost.screen(main).startsWith("Cloud | ... | Sign in to register your dashcam. | The map is available for cloud dashcams only. | Sign in"));

		main.findViewById(R.id.btn_titlebar_right_badge).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The sign-in screen is started with "main" under the "call" extra.
		assertEquals("main", next.getStringExtra("call"));
	}

	@Test
	public void withLocationOffTheMapsSendTheUserToTheLocationSettings() {
		Cloud.driveLog(Cloud.CAR, "20250102143000", "31.230416", "121.473701", "90", "42");
		// The GPS provider is turned off in Robolectric's location shadow before any map opens, so
		// both location buttons below hit the turned-off path.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = Cloud.cloudTab();

		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_view).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("26 mph"), 10000));
		main.findViewById(R.id.frag_car_location_my_location_button).performClick();
		Cloud.answer("Information | Turn on location", R.id.popup_btn_1);
		// getNextStartedActivity removes the intent from the queue, so the check at the second map
		// sees only the intent that the geofence screen starts.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		Cloud.backToCloudTab(main);
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("No geofences."), 10000));
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		Cloud.answer("Information | Turn on location", R.id.popup_btn_1);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		// After the settings intent, the geofence screen still shows its empty list.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Geofence | No geofences."), 10000));
	}

	@Test
	public void aGeofenceNeedsAPlaceIsNotSavedOnLeavingAndStopsAtTwenty() {
		MainActivity main = Cloud.cloudTab();
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("No geofences."), 10000));
		// With no geofences, the start-monitoring button at the bottom of the list is disabled.
		assertFalse(main.findViewById(R.id.frag_list_button_button).isEnabled());

		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Add geofence"), 10000));
		// The second tap on the same title-bar button, now on the Add geofence screen, is followed
		// by a fixed 200 ms idle before the Radius row is checked.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		AppHost.idleFor(200);
		assertTrue(AppHost.screen(main).startsWith("Add geofence | Radius"));
		Cloud.find(main.findViewById(R.id.frag_main), MapView.class).getMap().performClick(new LatLng(31.25, 121.45));
		// A map tap at 31.25, 121.45 is shown with six decimals as "31.250000, 121.450000".
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("31.250000, 121.450000"), 10000));
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		Cloud.answer("Information | Leave without saving", R.id.popup_btn_1);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Geofence | No geofences."), 10000));
		// Leaving through the popup's first button stores nothing, so the cloud still has zero
		// geofences for the car.
		assertEquals(0, AppHost.cloud.geofences(Cloud.CAR).length());

		// Twenty geofences are written straight to the cloud, and the list is reopened so that it
		// loads them.
		for (int i = 0; i < 20; i++) {
			AppHost.cloud.addGeofence(Cloud.CAR, "Fence " + i, "31.2", "121.4", "161", "1");
		}
		Cloud.backToCloudTab(main);
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("Fence 0"), 10000));
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		// At twenty, the add button brings up a refusal popup, and after its second button the
		// list stays on screen.
		Cloud.answer("Information | No more geofences can be added.", R.id.popup_btn_2);
		assertTrue(AppHost.screen(main).startsWith("Geofence | Delete | Fence 0"));
	}

	@Test
	public void deletingTheLastGeofenceLeavesTheEmptyList() {
		AppHost.cloud.addGeofence(Cloud.CAR, "Home", "31.2", "121.4", "1609", "0");
		MainActivity main = geofenceList("Home");
		assertTrue(main.findViewById(R.id.frag_list_button_button).isEnabled());

		// The delete button of the only row is tapped. The list then shows its empty text, and
		// monitoring is disabled again.
		main.findViewById(R.id.list_item_geofence_setting_delete_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Geofence | No geofences. | Start monitoring"), 10000));
		assertFalse(main.findViewById(R.id.frag_list_button_button).isEnabled());
		assertEquals(0, AppHost.cloud.geofences(Cloud.CAR).length());
	}

	@Test
	public void monitoringThatTheCloudRefusesStaysOffAndIsAskedForAgain() {
		AppHost.cloud.addGeofence(Cloud.CAR, "Home", "31.2", "121.4", "1609", "0");
		MainActivity main = geofenceList("Home");

		// Only the first monitoring request fails. The expected toast is network_error_noti
		// followed by " [100]".
		AppHost.cloud.outOfService(true);
		main.findViewById(R.id.frag_list_button_button).performClick();
		Cloud.answer("Information | You are notified when the car enters or leaves a geofence.", R.id.popup_btn_2);
		assertTrue(AppHost.waitFor(() -> (main.getString(R.string.network_error_noti) + " [100]").equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.cloud.outOfService(false);
		// Monitoring stayed off after the failure: the button asks the same question again, and
		// only the second request turns monitoring on in the cloud.
		main.findViewById(R.id.frag_list_button_button).performClick();
		Cloud.answer("Information | You are notified when the car enters or leaves a geofence.", R.id.popup_btn_2);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("Stop monitoring"), 10000));
		assertTrue(AppHost.cloud.geofenceMonitoring(Cloud.CAR));
	}

	@Test
	public void twoDeletesTappedBeforeTheFirstAnswerRemoveTheTwoTappedGeofences() {
		AppHost.cloud.addGeofence(Cloud.CAR, "Home", "31.2", "121.4", "1609", "0");
		AppHost.cloud.addGeofence(Cloud.CAR, "Office", "31.3", "121.5", "322", "1");
		AppHost.cloud.addGeofence(Cloud.CAR, "School", "31.4", "121.6", "322", "1");
		MainActivity main = geofenceList("School");

		ListView list = main.findViewById(R.id.frag_list_button_listview);
		// Both delete taps happen before either answer arrives. The end state shows that rows 0
		// and 1 were Home and Office, because only School is left.
		list.getChildAt(0).findViewById(R.id.list_item_geofence_setting_delete_button).performClick();
		list.getChildAt(1).findViewById(R.id.list_item_geofence_setting_delete_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.cloud.geofences(Cloud.CAR).length() == 1 && !AppHost.screen(main).contains("Office"), 10000));
		assertTrue(AppHost.screen(main).startsWith("Geofence | Delete | School"));
	}

	/** Opens the car's geofence list from the cloud tab and waits until it shows this geofence. */
	private static MainActivity geofenceList(String shown) {
		MainActivity main = Cloud.cloudTab();
		// The first card's live button opens the geofence list, as in the tests above.
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains(shown), 10000));
		return main;
	}

	@Test
	public void shockVideosThatTheCloudCannotListSendTheUserBack() {
		AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4", new byte[] {1});
		MainActivity main = Cloud.cloudTab();
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_map_more_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Family car | Dashcam name | Family car"), 10000));

		// Sessions are expired after the menu opened, so the row tap below fails at the cloud.
		AppHost.cloud.expireSessions();
		ListView rows = main.findViewById(R.id.frag_list_button_listview);
		// Row 1 of the dashcam menu is the driving impact video list, whose title reappears after
		// the error.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Dismissing the connection error leaves the user on the dashcam menu instead of an empty
		// video list.
		Cloud.answer("Information | Could not connect to the server.", R.id.popup_btn_1);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Family car | Dashcam name | Driving impact videos"), 10000));
	}

	@Test
	public void registeredDashcamsAreRenamedAndRemovedWithTheirNotifications() throws Exception {
		MainActivity main = Cloud.cloudTab();
		// Two notifications are stored: one from Cloud.geofenceEntry and one shock entry for
		// Cloud.DASHCAM. The end checks show that only the first belongs to the dashcam deleted
		// below.
		Cloud.push(Cloud.geofenceEntry());
		PushShockVideoEntry other = new PushShockVideoEntry();
		other.setValue("type", PushEntryBase.TYPE_SHOCK_VIDEO);
		other.setValue("blackbox_uuid", Cloud.DASHCAM);
		Cloud.push(other);
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		AppHost.idleFor(50);
		((View) main.findViewById(R.id.list_item_header_subtitle).getParent()).performClick();
		AppHost.idleFor(50);
		ListView rows = main.findViewById(R.id.frag_list_button_listview);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Registered dashcams | Family car (F800PRO) | F800PRO (F800PRO)"), 10000));

		ListView devices = main.findViewById(R.id.lv_listview);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		AppHost.idleFor(50);
		ListView name = main.findViewById(R.id.frag_device_listview);
		name.performItemClick(name.getChildAt(0), 0, 0);
		((EditText) AppHost.dialog().findViewById(R.id.dialog_edit_text)).setText("Dad's car");
		AppHost.dialog().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Dad's car | Dashcam name | Dad's car"), 10000));

		main.findViewById(R.id.frag_device_del_button).performClick();
		Cloud.answer("OK | Delete this dashcam from your account?", R.id.popup_btn_2);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Registered dashcams | F800PRO (F800PRO) |"), 10000));
		// The account keeps only the other dashcam, and the local notification table keeps only
		// that dashcam's entry.
		assertEquals(List.of(Cloud.DASHCAM), AppHost.cloud.blackboxUuids(Cloud.EMAIL));
		List<HashMap<String, String>> left = DatabaseManager.getSingleton(main).requestDataBase(RequestTypeDb.readNotification, null);
		assertEquals(1, left.size());
		assertEquals(Cloud.DASHCAM, left.get(0).get("blackbox_uuid"));
	}

	@Test
	public void aShockVideoNotificationPlaysItsVideoAndReadNotificationsClearTheBadge() throws Exception {
		AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4", new byte[] {1});
		AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4", new byte[] {2});
		PushShockVideoEntry shock = Cloud.shockEntry();
		shock.setValue("blackbox_nickname", "Family car");
		MainActivity main = Cloud.cloudTab();
		Cloud.push(shock);
		// A pushed shock entry makes the new-notification badge visible on the cloud tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.image_new_badge).getVisibility());

		main.findViewById(R.id.btn_titlebar_right_badge).performClick();
		Activity center = AppHost.follow(main);
		// The top row is the 01_03 video.
		assertTrue(AppHost.screen(center).startsWith("Notifications | X | An impact video was uploaded. | DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4"));
		ListView list = center.findViewById(R.id.notification_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The notification screen's result is handed to main under REQUEST_CODE_NOTIFICATION. Main
		// then starts VlcPlayer for the tapped video and shows the impact video list.
		AppHost.returnTo(main, center, MainActivity.REQUEST_CODE_NOTIFICATION);
		assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VlcPlayer.class.getName(), play.getComponent().getClassName());
		// videoPath ends with the file name of the tapped row.
		assertTrue(play.getStringExtra("videoPath").endsWith("/DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4"));
		assertTrue(AppHost.screen(main).startsWith("Driving impact videos"));

		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		AppHost.idleFor(50);
		Cloud.backToCloudTab(main);
		// After the notification was opened, returning to the cloud tab hides the badge.
		assertEquals(View.GONE, main.findViewById(R.id.image_new_badge).getVisibility());
	}

	@Test
	public void aTappedPushOpensTheCarLocationOrTheVideo() {
		Cloud.driveLog(Cloud.CAR, "20250102143000", "31.230416", "121.473701", "90", "42");
		// The cloud tab is opened once and finished before the launcher is started from a tapped
		// push.
		Cloud.cloudTab().finish();

		// A "call" of "notification" with the car's uuid leads through LauncherActivity to
		// MainActivity showing that car's location.
		Intent tapped = new Intent(Intent.ACTION_MAIN).putExtra("call", "notification").putExtra("uuid", Cloud.CAR);
		MainActivity main = (MainActivity) Cloud.follow(AppHost.launch(LauncherActivity.class, tapped), MainActivity.class);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Car location | Me | 31.230416, 121.473701"), 10000));

		String url = "http://127.0.0.1:8/record/1/DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4";
		tapped = new Intent(Intent.ACTION_MAIN).putExtra("call", "notification_video").putExtra("uuid", Cloud.CAR)
				.putExtra("remote_video_url", url).putExtra("remote_video_name", "DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4");
		// A "call" of "notification_video" leads to VlcPlayer instead.
		Activity player = Cloud.follow(AppHost.launch(LauncherActivity.class, tapped), VlcPlayer.class);
		// The remote URL becomes videoPath unchanged.
		assertEquals(url, player.getIntent().getStringExtra("videoPath"));
		// The player title is the file name without its "DRIVINGSHOCK_" prefix and ".MP4" suffix,
		// so "DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4" shows as "2025_01_02_14_30_00_F".
		assertTrue(AppHost.screen(player).startsWith("2025_01_02_14_30_00_F"));
	}

	@Test
	public void theNotificationMenuOpensWithItsList() {
		MainActivity main = Cloud.mainScreen();
		main.switchToFragment(Definition.FragmentTag.MAIN_MENU_NOTIFICATION);
		AppHost.idleFor(50);
		ListView list = main.findViewById(R.id.notification_listview);
		// The notification menu has four rows, and the last one, at position 3, opens Firmware
		// download.
		assertEquals(4, list.getCount());
		assertTrue(AppHost.screen(main).startsWith("Notifications | "));

		list.performItemClick(list.getChildAt(3), 3, 0);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Firmware download"), 10000));
	}
}
