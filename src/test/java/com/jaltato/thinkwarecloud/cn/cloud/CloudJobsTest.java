/*
 * Runs the Cloud tab's jobs end to end against the dashcam and cloud servers that AppHost runs on
 * 127.0.0.1. Each test seeds AppHost.cloud with drive logs, geofences, impact videos or firmware,
 * then reaches the signed-in Cloud tab through Cloud.cloudTab and drives the screens by clicks, as
 * a user would. The checks read what the screens show through AppHost.screen and the server's
 * state afterwards, so each test checks both sides. setUp and tearDown start and reset everything,
 * so no test depends on another's order.
 */
package com.jaltato.thinkwarecloud.cn.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEmergencyEntry;
import com.jaltato.thinkwarecloud.cn.network.controller.RequestHelper;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushShockVideoEntry;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** The cloud jobs, each from its start: the Cloud tab of a signed-in user whose dashcam is connected. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

	/**
	 * Starts both servers with the phone's hotspot on, one account and a second registered car,
	 * before each test.
	 */
	@Before
	public void setUp() throws Exception {
		Cloud.setUp();
	}

	/**
	 * Stopping also resets the app's singletons, tables and sign-in, so the next test starts as a
	 * fresh install.
	 */
	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	/**
	 * Card 0 is the connected dashcam, registered at sign-in; card 1 is the car added in setUp, so
	 * the pager holds two cards.
	 */
	@Test
	public void cloudTabShowsOneCardPerDashcamWithItsLastPosition() {
		// Two logs for the car: the card has to show the later one, 2025.01.02 PM 12:30, not the
		// earlier one.
		Cloud.driveLog(Cloud.CAR, "20250101080000", "31.100000", "121.100000", "10", "20");
		Cloud.driveLog(Cloud.CAR, "20250102123000", "31.230416", "121.473701", "90", "42");
		MainActivity main = Cloud.cloudTab();

		assertEquals(2, ((ViewPager) main.findViewById(R.id.frag_main_menu_live_map_viewpager)).getAdapter().getCount());
		View connected = Cloud.card(main, 0);
		assertTrue(AppHost.screen(connected).startsWith("F800PRO | ... | Location is not available yet."));
		View car = Cloud.card(main, 1);
		assertTrue(AppHost.screen(car).startsWith("Family car | 2025.01.02 PM 12:30 | ..."));
		BaiduMap map = Cloud.find(car, MapView.class).getMap();
		// The map's first overlay is the car's marker, placed at the newest log's longitude.
		assertEquals(121.473701, ((MarkerOptions) map.getOverlays().get(0)).getPosition().longitude, 1e-9);

		// The connected dashcam gets a log only after sign-in; pressing its location button
		// fetches it, and the card then shows a map and that time.
		Cloud.driveLog(Cloud.DASHCAM, "20250103090000", "30.5", "114.3", "0", "0");
		connected.findViewById(R.id.frag_main_menu_live_location_view_button).performClick();
		assertTrue(AppHost.waitFor(() -> Cloud.find(Cloud.card(main, 0), MapView.class) != null, 10000));
		assertTrue(AppHost.screen(Cloud.card(main, 0)).startsWith("F800PRO | 2025.01.03 AM 09:00"));
	}

	/**
	 * Also sets the phone's last fix, so the screen can place a marker for the phone as well as
	 * for the car.
	 */
	@Test
	public void carLocationShowsTheCarTheAddressAndThePhone() {
		Cloud.driveLog(Cloud.CAR, "20250102123000", "31.230416", "121.473701", "90", "42");
		Cloud.phoneAt(31.2, 121.4);
		MainActivity main = Cloud.cloudTab();

		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_view).performClick();
		// The log's speed 42 shows as 26 mph, which matches km/h converted to miles (42 × 0.621 ≈
		// 26.1) and rounded.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("26 mph"), 10000));
		assertTrue(AppHost.screen(main).startsWith("Car location | Me | 31.230416, 121.473701 | 2025.01.02 PM 12:30 | 26 mph"));
		BaiduMap map = Cloud.find(main.findViewById(R.id.frag_main), MapView.class).getMap();
		// The car's marker is found by its arrow icon and rotated by the log's azimuth, 90.
		MarkerOptions car = Cloud.marker(map, R.drawable.map_spot_arrow);
		assertEquals(121.473701, car.getPosition().longitude, 1e-9);
		assertEquals(90f, car.getRotate(), 0f);
		assertTrue(AppHost.waitFor(() -> Cloud.marker(map, R.drawable.map_spot_now) != null, 10000));
		// The map opens centred on the car, not on the phone.
		assertEquals(31.230416, map.getMapStatus().target.latitude, 1e-9);

		// The my-location button moves the centre to the phone's fix, 31.2, 121.4.
		main.findViewById(R.id.frag_car_location_my_location_button).performClick();
		assertTrue(AppHost.waitFor(() -> map.getMapStatus().target.latitude == 31.2, 10000));
		assertEquals(121.4, Cloud.marker(map, R.drawable.map_spot_now).getPosition().longitude, 1e-9);

		// A newer log appears on the server; advancing the main looper's clock ten seconds lets
		// the screen's scheduled refresh fetch it. Speed 30 shows as 19 mph (30 × 0.621 ≈ 18.6,
		// rounded up), and the arrow turns to 180.
		Cloud.driveLog(Cloud.CAR, "20250102143500", "31.240000", "121.480000", "180", "30");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("31.240000, 121.480000 | 2025.01.02 PM 02:35 | 19 mph"), 10000));
		assertEquals(180f, Cloud.marker(map, R.drawable.map_spot_arrow).getRotate(), 0f);
		// After the refresh the map is centred on the car's new position again.
		assertEquals(31.24, map.getMapStatus().target.latitude, 1e-9);
	}

	/**
	 * Radii are in metres: 1609 shows as 1mi and 322 as 0.2mi.
	 */
	@Test
	public void geofencesAreListedMonitoredAndDeleted() {
		AppHost.cloud.addGeofence(Cloud.CAR, "Home", "31.2", "121.4", "1609", "0");
		AppHost.cloud.addGeofence(Cloud.CAR, "Office", "31.3", "121.5", "322", "1");
		MainActivity main = Cloud.cloudTab();

		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("Office"), 10000));
		assertTrue(AppHost.screen(main).startsWith("Geofence | Delete | Home | Radius 1mi | Delete | Office | Radius 0.2mi | Start monitoring"));

		// The first press turns monitoring on only after the information dialog is confirmed with
		// its second button; the server's flag is checked after each press.
		main.findViewById(R.id.frag_list_button_button).performClick();
		Cloud.answer("Information | You are notified when the car enters or leaves a geofence.", R.id.popup_btn_2);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("Stop monitoring"), 10000));
		assertTrue(AppHost.cloud.geofenceMonitoring(Cloud.CAR));
		// A second press turns it off again without a dialog.
		main.findViewById(R.id.frag_list_button_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("Start monitoring"), 10000));
		assertFalse(AppHost.cloud.geofenceMonitoring(Cloud.CAR));

		// The first Button in the list is the Delete of the first row, Home, so only Office is
		// left on the server and on screen.
		Cloud.find(main.findViewById(R.id.frag_list_button_listview), Button.class).performClick();
		assertTrue(AppHost.waitFor(() -> !AppHost.screen(main).contains("Home"), 10000));
		assertEquals(1, AppHost.cloud.geofences(Cloud.CAR).length());
		assertTrue(AppHost.screen(main).startsWith("Geofence | Delete | Office | Radius 0.2mi"));
	}

	/**
	 * The phone's fix gives the new geofence its default centre.
	 */
	@Test
	public void aGeofenceIsAddedWhereThePhoneIsOrWhereTheMapIsTapped() throws Exception {
		Cloud.phoneAt(31.2, 121.4);
		MainActivity main = Cloud.cloudTab();
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("No geofences."), 10000));

		// The title bar's right-most button first opens the add screen, centred on the phone, with
		// a default radius of 1609 m shown as 1mi.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("31.200000, 121.400000 Radius 1mi"), 10000));
		BaiduMap map = Cloud.find(main.findViewById(R.id.frag_main), MapView.class).getMap();
		assertEquals(121.4, Cloud.marker(map, R.drawable.map_fence_spot).getPosition().longitude, 1e-9);
		// Overlay 1 is the radius circle; overlay 0 is not used here.
		assertEquals(1609, ((CircleOptions) map.getOverlays().get(1)).getRadius());

		// Tapping the map moves the centre to the tapped point and recentres the map there.
		map.performClick(new LatLng(31.25, 121.45));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("31.250000, 121.450000 Radius 1mi"), 10000));
		assertEquals(31.25, map.getMapStatus().target.latitude, 1e-9);
		// Choosing row 4 of the radius list sets 805 m, shown as 0.5mi, and the circle follows at
		// once.
		main.findViewById(R.id.frag_geo_fence_add_radius_layout).performClick();
		((ListView) AppHost.dialog().findViewById(R.id.lv_popup_list)).performItemClick(null, 4, 0);
		assertEquals(805, ((CircleOptions) map.getOverlays().get(1)).getRadius());
		// Row 1 of the notification list is Leaving; the server stores it as notificationType 2.
		main.findViewById(R.id.frag_geo_fence_add_noti_layout).performClick();
		((ListView) AppHost.dialog().findViewById(R.id.lv_popup_list)).performItemClick(null, 1, 0);
		assertTrue(AppHost.screen(main).contains("31.250000, 121.450000 Radius 0.5mi | Radius | 0.5mi | Notification | Leaving"));

		// The same title-bar button pressed again saves the geofence and returns to the list.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Geofence | Delete | 31.250000, 121.450000 | Radius 0.5mi"), 10000));
		// The server keeps the name Base64-encoded; the MIME decoder also accepts line breaks in
		// it.
		JSONObject fence = AppHost.cloud.geofences(Cloud.CAR).getJSONObject(0);
		assertEquals("31.250000, 121.450000", new String(Base64.getMimeDecoder().decode(fence.getString("name")), StandardCharsets.UTF_8));
		assertEquals("31.25 121.45 805 2", fence.getString("lat") + " " + fence.getString("lng") + " " + fence.getString("radius") + " "
				+ fence.getString("notificationType"));
	}

	/**
	 * The card's more button opens the dashcam's menu; its first row is the name.
	 */
	@Test
	public void theDashcamsCloudMenuRenamesAndRemovesIt() {
		MainActivity main = Cloud.cloudTab();
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_map_more_button).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Family car | Dashcam name | Family car | Driving impact videos"), 10000));

		ListView rows = main.findViewById(R.id.frag_list_button_listview);
		// The rename dialog's second button saves the name; the menu's title and the card both
		// show it.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		((EditText) AppHost.dialog().findViewById(R.id.dialog_edit_text)).setText("Dad's car");
		AppHost.dialog().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Dad's car | Dashcam name | Dad's car"), 10000));
		Cloud.backToCloudTab(main);
		assertTrue(AppHost.screen(Cloud.card(main, 1)).startsWith("Dad's car"));

		// Pausing a moment lets the menu's list fill before its delete button is pressed.
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_map_more_button).performClick();
		AppHost.idleFor(100);
		main.findViewById(R.id.frag_list_button_button).performClick();
		Cloud.answer("OK | Delete this dashcam from your account?", R.id.popup_btn_2);
		// After confirming, only the connected dashcam stays on the account, and the Cloud tab
		// drops card 1.
		assertTrue(AppHost.waitFor(() -> AppHost.cloud.blackboxUuids(Cloud.EMAIL).equals(List.of(Cloud.DASHCAM)), 10000));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Cloud | F800PRO |") && Cloud.card(main, 1) == null, 10000));
	}

	/**
	 * Three impact videos on two cameras; only the second one's id is kept for the final check.
	 */
	@Test
	public void drivingShocksArePlayedAndDeleted() {
		AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_02_14_30_00_F.MP4", new byte[] {1});
		String kept = AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4", new byte[] {2});
		AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_04_18_45_00_R.MP4", new byte[] {3});
		MainActivity main = Cloud.cloudTab();
		Cloud.card(main, 1).findViewById(R.id.frag_main_menu_live_map_more_button).performClick();
		AppHost.idleFor(100);
		ListView rows = main.findViewById(R.id.frag_list_button_listview);
		// Menu row 1 opens the driving impact videos list, newest day first, with a date header
		// before each day's video.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).contains("2025_01_02_14_30_00_F"), 10000));
		assertTrue(AppHost.screen(main).contains("Sat, Jan 4, 2025 | 2025_01_04_18_45_00_R | ... | Fri, Jan 3, 2025 | 2025_01_03_09_15_00_F"));

		ListView list = main.findViewById(R.id.lv_rec_list);
		// Position 1 is the Jan 4 rear video, the first row after its header; its player is given
		// a URL on the cloud server.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent play = shadowOf(main).peekNextStartedActivity();
		assertTrue(play.getStringExtra("videoPath").matches("http://127\\.0\\.0\\.1:\\d+/record/\\d+/DRIVINGSHOCK_2025_01_04_18_45_00_R\\.MP4"));
		Activity player = AppHost.follow(main);
		assertTrue(AppHost.screen(player).startsWith("2025_01_04_18_45_00_R"));
		player.finish();

		// The right-most button enters selection mode. Positions 1 and 5 are the Jan 4 and Jan 2
		// videos, so the second press deletes them and only the Jan 3 one stays.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		list.performItemClick(list.getChildAt(1), 1, 0);
		list.performItemClick(list.getChildAt(5), 5, 0);
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.cloud.shockRecordIds(Cloud.CAR).equals(List.of(kept)), 10000));
		// What remains is one header and one row.
		assertTrue(AppHost.waitFor(() -> list.getCount() == 2, 10000));
	}

	@Test
	public void notificationsAreListedAndOpenWhatTheyPointTo() throws Exception {
		// A newer firmware for the model adds a firmware notice to the notifications.
		AppHost.cloud.setFirmware("F800PRO", "9.9.9", Map.of("f800pro.bin", new byte[] {1}));
		Cloud.driveLog(Cloud.CAR, "20250102143000", "31.230416", "121.473701", "90", "42");
		MainActivity main = Cloud.cloudTab();
		View badge = main.findViewById(R.id.image_new_badge);
		assertEquals(View.GONE, badge.getVisibility());

		// Dismissing the Safe driving dialog with its first button leads to the new-notifications
		// badge showing.
		Cloud.answer("Safe driving", R.id.popup_btn_1);
		assertTrue(AppHost.waitFor(() -> badge.getVisibility() == View.VISIBLE, 10000));
		// An emergency push is added after the geofence push; the list shows it first, as newest.
		Cloud.push(Cloud.geofenceEntry());
		PushEmergencyEntry emergency = new PushEmergencyEntry();
		emergency.setValue("type", PushEntryBase.TYPE_EMERGENCY);
		emergency.setValue("message", "The car was hit while parked.");
		emergency.setValue("dateTime", "20250106070000");
		emergency.setValue("blackbox_uuid", Cloud.CAR);
		emergency.setValue("blackbox_nickname", "Family car");
		emergency.setValue("blackbox_model", "F800PRO");
		emergency.setValue("emergency_lat", "31.230416");
		emergency.setValue("emergency_lng", "121.473701");
		Cloud.push(emergency);

		main.findViewById(R.id.btn_titlebar_right_badge).performClick();
		Activity center = AppHost.follow(main);
		assertTrue(AppHost.screen(center).startsWith("Notifications | X | The car was hit while parked. | Family car | F800PRO | "
				+ "2025.01.06 AM 07:00 | The car left a geofence. | 31.200000, 121.400000 | F800PRO | 2025.01.05 AM 10:15 | "
				+ "New firmware is available. | 9.9.9 | F800PRO"));
		ListView list = center.findViewById(R.id.notification_listview);
		// Row 1 is the geofence notice; handing the result back to main opens the car's location
		// at its last log.
		list.performItemClick(list.getChildAt(1), 1, 0);
		AppHost.returnTo(main, center, MainActivity.REQUEST_CODE_NOTIFICATION);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main).startsWith("Car location | Me | 31.230416, 121.473701"), 10000));
	}

	@Test
	public void pushesLightTheBellAndTheirPostedNotificationsOpenTheCarAndTheVideo() throws Exception {
		Cloud.driveLog(Cloud.CAR, "20250102143000", "31.230416", "121.473701", "90", "42");
		String record = AppHost.cloud.addShockRecord(Cloud.CAR, "DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4", new byte[] {2});
		MainActivity main = Cloud.cloudTab();
		// Sign-in gave the app a push channel and sent it to the server for this account.
		String channel = RuntimeEnv.getInstance(main).getPrefBaiduChannelId();
		assertFalse(channel.isEmpty());
		assertTrue(AppHost.waitFor(() -> channel.equals(AppHost.cloud.pushRegId(Cloud.EMAIL)), 10000));

		View badge = main.findViewById(R.id.image_new_badge);
		assertEquals(View.GONE, badge.getVisibility());
		// Each push is handed to the app's receiver, which lights the badge before any screen is
		// opened.
		Cloud.push(Cloud.geofenceEntry());
		PushShockVideoEntry shock = Cloud.shockEntry();
		// The shock push carries a play URL on the cloud server for the uploaded record.
		String url = "http://" + RequestHelper.serverUrl + "/record/" + record + "/DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4";
		shock.setValue("record_playurl", url);
		Cloud.push(shock);
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.btn_titlebar_right_badge).performClick();
		Activity center = AppHost.follow(main);
		assertTrue(AppHost.screen(center).startsWith("Notifications | X | An impact video was uploaded. | DRIVINGSHOCK_2025_01_03_09_15_00_F.MP4 | "
				+ "F800PRO | 2025.01.03 AM 09:16 | The car left a geofence. | 31.200000, 121.400000"));
		center.finish();

		// Each push also posted one system notification; both are tapped in turn.
		List<Notification> posted = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(2, posted.size());
		for (Notification notification : posted) {
			// Sending the content intent starts an activity from the application; that intent
			// relaunches the app at its launcher, which leads to the main screen.
			notification.contentIntent.send();
			Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			MainActivity opened = (MainActivity) Cloud.follow(AppHost.launch(LauncherActivity.class, tap), MainActivity.class);
			// The impact-video notice opens the player with the pushed URL; the geofence notice
			// opens the car's location.
			if ("An impact video was uploaded.".equals(notification.extras.getString(Notification.EXTRA_TEXT))) {
				assertTrue(AppHost.waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null, 10000));
				Intent play = shadowOf(opened).getNextStartedActivity();
				assertEquals(VlcPlayer.class.getName(), play.getComponent().getClassName());
				assertEquals(url, play.getStringExtra("videoPath"));
			} else {
				assertTrue(AppHost.waitFor(() -> AppHost.screen(opened).startsWith("Car location | Me | 31.230416, 121.473701"), 10000));
			}
		}
	}
}
