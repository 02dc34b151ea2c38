/*
 * Walks the app's launch under Robolectric, where started activities do not run by themselves.
 * open takes the next started intent from the shadow application, checks its class and builds that
 * activity, so each screen's order is asserted step by step. inFront replaces the ActivityManager
 * task list with one task whose top is the screen the test is about to run. The long test covers
 * permissions, battery optimisation, the minor-update dialog, finding the dashcam, the three tabs
 * and the two-step back. The other tests cover leaving on the permission screen, a forced update,
 * no dashcam, a server error and a renewed session.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.LoginActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.activity.PermissionActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.fragment.BlackboxConnectFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MainMenuLiveFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MainMenuSettingFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.dashcam.Dashcam;

/** The launch: permissions, cloud init, the update prompt, the dashcam search, the three tabs, leaving. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Denied at the start, so the launch goes to PermissionActivity. The test then checks that all
	 * five are requested.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void launchAsksPermissionsOffersTheUpdateFindsTheDashcamShowsTheTabsAndLeavesOnTheSecondBack() {
		// A latest version of 1.0.1 leads to the minor-update message, whereas 1.1.0 in
		// aNewerMajorVersionForcesTheUpdate leads to the major one.
		AppHost.cloud.setLatestAppVersion("1.0.1");
		// Without this call, as in withNoDashcamFoundTheLaunchStillOpensTheMainScreen, the launch
		// ends NotConnected.
		AppHost.hotspotOn(true);
		shadowOf(app).denyPermissions(PERMISSIONS);
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();

		inFront(PermissionActivity.class);
		ActivityController<PermissionActivity> permission = open(PermissionActivity.class);
		// The launcher is paused and stopped by hand, as it would be while another activity covers
		// it.
		launcher.pause().stop();
		permission.get().findViewById(R.id.permission_next).performClick();
		assertEquals(5, shadowOf(permission.get()).getLastRequestedPermission().requestedPermissions.length);
		// next drops the one intent started at this point without inspecting it.
		next();
		shadowOf(app).grantPermissions(PERMISSIONS);
		// The result is delivered by hand with every entry 0, which is
		// PackageManager.PERMISSION_GRANTED.
		permission.get().onRequestPermissionsResult(0, PERMISSIONS, new int[] {0, 0, 0, 0, 0});
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, next().getAction());
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		// Once battery optimisation is ignored, the next resume lets the permission screen finish.
		shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		permission.pause().resume();
		assertTrue(permission.get().isFinishing());
		permission.pause().stop().destroy();
		inFront(LauncherActivity.class);
		// The launcher is brought back with inFront pointing at it again, and the launch goes on
		// from there.
		launcher.start().resume();

		assertTrue(AppHost.waitFor(() -> dialogShows(R.string.upgrade_dialog_minor_message), 10000));
		// For a minor update the first button is offered, and pressing it lets the launch continue
		// without updating.
		press(R.id.popup_btn_1);

		// The dashcam search can take longer than other steps, hence the 20-second wait for
		// MainActivity to be started.
		assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 20000));
		assertEquals(Enums.AmbaConnectionState.Connected, AmbaConnection.getInstance().getConnectionState());
		// The UUID is taken from the dashcam found during the search.
		assertEquals(Dashcam.DEFAULT_UUID, RuntimeEnv.getInstance(app).getUUID());
		MainActivity main = open(MainActivity.class).get();
		// A dialog shown on the main screen is closed with its first button before the tabs are
		// used.
		press(R.id.popup_btn_1);

		tab(main, R.id.main_layout_menu_button_live, MainMenuLiveFrag.class, R.string.label_cloud_tap_title);
		tab(main, R.id.main_layout_menu_button_setting, MainMenuSettingFrag.class, R.string.label_more_tap_title);
		tab(main, R.id.main_layout_menu_button_record_list, BlackboxConnectFrag.class, R.string.label_dashcam_tap_title);
		assertTrue(AppHost.screen(main.findViewById(R.id.blackbox_connected)).contains("F800PRO"));
		assertEquals(View.GONE, main.findViewById(R.id.blackbox_connnect).getVisibility());
		// Exactly one parameter under 2052 is recorded during the whole launch.
		assertEquals(1, AppHost.dashcam.params(2052).size());

		main.onBackPressed();
		// The short idle lets the toast post before it is read.
		AppHost.idleFor(50);
		// The first back only shows common_finish. The second disconnects, finishes MainActivity
		// and leaves parameters under 2054 on the dashcam.
		assertEquals(app.getString(R.string.common_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(AppHost.waitFor(() -> AmbaConnection.getInstance().getConnectionState()
				== Enums.AmbaConnectionState.NotConnected, 10000));
		assertTrue(main.isFinishing());
		assertTrue(AppHost.dashcam.params(2054).size() > 0);
	}

	@Test
	public void finishOnThePermissionScreenEndsTheLaunch() {
		shadowOf(app).denyPermissions(PERMISSIONS);
		AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		inFront(PermissionActivity.class);
		PermissionActivity permission = open(PermissionActivity.class).get();
		// The finish button ends the permission screen without starting any further activity, so
		// the launch stops there.
		permission.findViewById(R.id.permission_finish).performClick();
		assertTrue(permission.isFinishing());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void aNewerMajorVersionForcesTheUpdate() {
		AppHost.cloud.setLatestAppVersion("1.1.0");
		LauncherActivity launcher = AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(AppHost.waitFor(() -> dialogShows(R.string.upgrade_dialog_major_message), 10000));
		// For a major update the first button is hidden, leaving only the second, which starts a
		// market link built from the package name and finishes the launcher.
		assertEquals(View.GONE, AppHost.dialogWith(R.id.popup_btn_1).findViewById(R.id.popup_btn_1).getVisibility());
		press(R.id.popup_btn_2);
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void withNoDashcamFoundTheLaunchStillOpensTheMainScreen() {
		MainActivity main = AppHost.launchToMain();
		assertNotNull(main);
		assertEquals(Enums.AmbaConnectionState.NotConnected, AmbaConnection.getInstance().getConnectionState());
		// With no dashcam found, the Dashcam tab shows its connect view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.blackbox_connnect).getVisibility());
	}

	@Test
	public void aServerErrorAtStartStillOpensTheMainScreen() {
		AppHost.cloud.outOfService(true);
		assertNotNull(AppHost.launchToMain());
	}

	@Test
	public void anExpiredSessionOfAnAccountWithNoDashcamIsRenewedAtTheNextLaunch() {
		// The account is logged in through the More tab's header row. Its session is then expired,
		// so the next launch must log in again with the stored email.
		AppHost.cloud.addAccount(ConnectJobsTest.EMAIL, ConnectJobsTest.PASSWORD, "Driver", true);
		MainActivity main = AppHost.launchToMain();
		AppHost.dialogWith(R.id.popup_btn_1).findViewById(R.id.popup_btn_1).performClick();
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		// The idle lets the More tab lay out before its header row, the parent of the header
		// title, is clicked.
		AppHost.idleFor(100);
		((View) main.findViewById(R.id.list_item_header_title).getParent()).performClick();
		LoginActivity login = (LoginActivity) AppHost.follow(main);
		ConnectJobsTest.submit(login);
		assertTrue(AppHost.waitFor(login::isFinishing, 10000));
		String expired = RuntimeEnv.getInstance(app).getSessionId();
		AppHost.cloud.expireSessions();

		assertNotNull(AppHost.launchToMain());
		// The renewal counts only if the session id has changed and the service maps the new one
		// to the same email.
		assertTrue(AppHost.waitFor(() -> !expired.equals(RuntimeEnv.getInstance(app).getSessionId())
				&& ConnectJobsTest.EMAIL.equals(AppHost.cloud.sessionEmail(RuntimeEnv.getInstance(app).getSessionId())), 10000));
	}

	/**
	 * Clicks a tab, lets it settle for 100 ms, then checks both the fragment on top and the title
	 * bar text.
	 */
	private void tab(MainActivity main, int tabId, Class<?> fragment, int title) {
		main.findViewById(tabId).performClick();
		AppHost.idleFor(100);
		assertTrue(fragment.isInstance(main.getTopFragment()));
		assertEquals(app.getString(title), ((TextView) main.getTitlebar().getView().findViewById(R.id.tv_titlebar)).getText());
	}

	/**
	 * Finds a dialog by the presence of popup_btn_1, so it returns false rather than failing while
	 * no dialog is up yet.
	 */
	private boolean dialogShows(int text) {
		Dialog dialog = AppHost.dialogWith(R.id.popup_btn_1);
		return dialog != null && AppHost.screen(dialog.getWindow().getDecorView()).contains(app.getString(text));
	}

	/**
	 * The idle after the click lets the dialog's handler run before the next step.
	 */
	private static void press(int button) {
		AppHost.dialogWith(button).findViewById(button).performClick();
		AppHost.idleFor(50);
	}

	/**
	 * Replaces the whole task list with a single task, so only the given class counts as top.
	 */
	private void inFront(Class<? extends Activity> top) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Removes the intent from the queue, so each call moves one step along the started activities.
	 */
	private Intent next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/**
	 * The class name check makes every step assert the order of screens. setup runs the activity
	 * up to resume before the short idle.
	 */
	private <T extends Activity> ActivityController<T> open(Class<T> type) {
		Intent intent = next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		AppHost.idleFor(50);
		return controller;
	}
}
