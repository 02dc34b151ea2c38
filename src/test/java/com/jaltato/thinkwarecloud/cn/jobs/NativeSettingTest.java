package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.Definition;
import com.jaltato.thinkwarecloud.cn.fragment.BlackboxSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.MachLinkFragment;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.CameraSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.RecSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SafeDriveSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.tiger.SystemSettingFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The native dashcam settings (BlackboxSettingFrag and its screens), started by its fragment tag. */
@RunWith(RobolectricTestRunner.class)
public class NativeSettingTest {

	/**
	 * Assigned at the start of each test; open and back read it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void changeCameraAndSystemSettingsThenReset() {
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.BBOX_SETTING);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxSettingFrag, 10000));

		View camera = open(1, CameraSettingFrag.class);
		// The resolution row opens a list dialog; picking its second entry is expected to set both
		// front and rear resolution to 2.
		camera.findViewById(R.id.setting_fr_res).performClick();
		pick(1);
		// The plus button of the brightness row raises front brightness to 2.
		camera.findViewById(R.id.setting_fr_bright).findViewById(R.id.btn_plus).performClick();
		camera.findViewById(R.id.setting_wide_dr).performClick();
		// Nothing is read before back, since the screen saves when it is left.
		back();
		AmbaSetting saved = new AmbaSetting(AppHost.dashcam.setupCfg());
		assertEquals(2, saved.get_front_resolution());
		assertEquals(2, saved.get_rear_resolution());
		assertEquals(2, saved.get_front_brightness());
		assertEquals(1, saved.get_wdr());

		// Row 2 is recording settings; its sensitivity plus is expected to give acceleration
		// sensor 2.
		open(2, RecSettingFrag.class).findViewById(R.id.setting_drive_sensitivity).findViewById(R.id.btn_plus).performClick();
		back();
		open(3, SafeDriveSettingFrag.class).findViewById(R.id.setting_lane_departure_notification).performClick();
		back();
		saved = new AmbaSetting(AppHost.dashcam.setupCfg());
		assertEquals(2, saved.get_acceleration_sensor());
		assertEquals(1, saved.get_ldws_onoff());

		View system = open(4, SystemSettingFrag.class);
		system.findViewById(R.id.setting_security_led).performClick();
		pick(0);
		// The time zone row opens a dialog with hour, minute and sign pickers; only the hour is
		// changed here.
		system.findViewById(R.id.setting_time_zone).performClick();
		((NumberPicker) AppHost.dialogWith(R.id.hour).findViewById(R.id.hour)).setValue(9);
		AppHost.dialogWith(R.id.hour).findViewById(R.id.popup_btn_2).performClick();
		back();
		saved = new AmbaSetting(AppHost.dashcam.setupCfg());
		assertEquals(1, saved.get_security_led_mode());
		// The offset is kept in minutes, so 9 hours gives 540.
		assertEquals(9 * 60, saved.get_gmt_offset());
		// Saving the system screen keeps the resolution saved earlier from the camera screen.
		assertEquals(2, saved.get_front_resolution());

		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.RIGHT_RIGHT).performClick();
		AppHost.dialogWith(main.getString(R.string.msg_config_reset_confirm)).findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(main.getString(R.string.msg_reset_completed)) != null, 10000));
		assertEquals(3, new AmbaSetting(AppHost.dashcam.setupCfg()).get_front_resolution());
		// After reset both the dashcam's config and the connection's own copy of the settings hold
		// the default front resolution 3.
		assertEquals(3, AmbaConnection.getInstance().getSetting().get_front_resolution());
	}

	@Test
	public void x350MenuAndTimeSyncOnlyWithoutGpsFix() throws Exception {
		AppHost.dashcamModel("X350");
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.BBOX_SETTING);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxSettingFrag, 10000));
		// For X350 the menu has only recording and system rows, so row 1 is the system screen
		// below.
		assertEquals(main.getString(R.string.pref_name_record_setting) + " | " + main.getString(R.string.pref_name_system_setting) + " |",
				AppHost.screen(main.getTopFragment().getView()));

		View system = open(1, SystemSettingFrag.class);
		// While the dashcam reports a GPS fix, time sync is disabled and the time zone stays
		// editable.
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(2050).contains("gps") && !system.findViewById(R.id.btn_setting_sync_time).isEnabled(), 10000));
		assertTrue(system.findViewById(R.id.setting_time_zone).isEnabled());
		back();

		AppHost.dashcam.setGpsFix(false);
		View noFix = open(1, SystemSettingFrag.class);
		assertTrue(AppHost.waitFor(() -> noFix.findViewById(R.id.btn_setting_sync_time).isEnabled(), 10000));
		// Without a fix the two controls swap: sync becomes enabled and the time zone is locked.
		assertFalse(noFix.findViewById(R.id.setting_time_zone).isEnabled());
		noFix.findViewById(R.id.btn_setting_sync_time).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(2049).stream().anyMatch(p -> p.startsWith("set_time;")), 10000));
	}

	@Test
	public void timeZoneWestOfUtcIsSavedAndShownBack() {
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.BBOX_SETTING);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxSettingFrag, 10000));
		View system = open(4, SystemSettingFrag.class);
		system.findViewById(R.id.setting_time_zone).performClick();
		Dialog zone = AppHost.dialogWith(R.id.hour);
		((NumberPicker) zone.findViewById(R.id.sign)).setValue(0);
		((NumberPicker) zone.findViewById(R.id.hour)).setValue(5);
		((NumberPicker) zone.findViewById(R.id.minute)).setValue(2);
		zone.findViewById(R.id.popup_btn_2).performClick();
		back();
		assertEquals(-330, new AmbaSetting(AppHost.dashcam.setupCfg()).get_gmt_offset());
		// Reopening the screen reads the offset back and shows it as a signed hours and minutes
		// text.
		assertTrue(AppHost.screen(open(4, SystemSettingFrag.class)).contains("- 05:30"));
	}

	/** A save the dashcam refuses is not reported as applied and keeps the screen; the next save goes through. */
	@Test
	public void aRefusedSaveKeepsTheScreenAndTheNextSaveGoesThrough() {
		main = AppHost.mainScreenConnected();
		main.switchToFragment(Definition.FragmentTag.BBOX_SETTING);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxSettingFrag, 10000));
		AppHost.dashcam.refuseUploads(true);
		open(1, CameraSettingFrag.class).findViewById(R.id.setting_wide_dr).performClick();
		// The left button is pressed directly, since back would wait for the menu, which a refused
		// save does not reach.
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.commands().stream().anyMatch(c -> c.optInt("msg_id") == 1286)
				&& AmbaConnection.getInstance().isReady(), 10000));
		// Lets any late screen change or toast happen before the checks that nothing did.
		AppHost.idleFor(200);
		assertTrue(main.getTopFragment() instanceof CameraSettingFrag);
		assertFalse(main.getString(R.string.msg_config_applied).equals(ShadowToast.getTextOfLatestToast()));
		// The refused change is not in the dashcam's config.
		assertEquals(0, new AmbaSetting(AppHost.dashcam.setupCfg()).get_wdr());

		AppHost.dashcam.refuseUploads(false);
		back();
		// The change made before the refusal is still on the screen and goes through on the next
		// leave.
		assertEquals(1, new AmbaSetting(AppHost.dashcam.setupCfg()).get_wdr());
	}

	/** Taps a row of the settings menu and waits for its screen. */
	private View open(int row, Class<? extends MachLinkFragment> screen) {
		// Waits for ready first, so a save still running from the last screen does not meet the
		// new tap.
		assertTrue(AppHost.waitFor(() -> AmbaConnection.getInstance().isReady(), 10000));
		ListView list = main.getTopFragment().getView().findViewById(R.id.lv_listview);
		// getChildAt counts laid-out rows, so row must be visible for the view and the position to
		// match.
		list.performItemClick(list.getChildAt(row), row, row);
		assertTrue(AppHost.waitFor(() -> screen.isInstance(main.getTopFragment()), 10000));
		return main.getTopFragment().getView();
	}

	/** Picks a row of the list dialog that is showing and confirms it. */
	private static void pick(int row) {
		Dialog dialog = AppHost.dialogWith(R.id.lv_popup_list);
		ListView list = dialog.findViewById(R.id.lv_popup_list);
		// getView builds the row's view from the adapter, so the row need not be laid out in the
		// dialog.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		dialog.findViewById(R.id.popup_btn_2).performClick();
	}

	/** Leaves a settings screen by the title bar's back button, which saves it, and waits for the menu. */
	private void back() {
		main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
		// Returns once the menu is on top and the save made on leaving has finished.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof BlackboxSettingFrag && AmbaConnection.getInstance().isReady(), 10000));
	}
}
