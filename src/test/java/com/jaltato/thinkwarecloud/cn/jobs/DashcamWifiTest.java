/*
 * Drives the dashcam's Wi-Fi name and password screen, WifiSettingFrag, and checks what
 * AppHost.dashcam stores. Tests reach it through wifiScreen, or through the prompt shown after
 * connecting when the dashcam's password is empty. text and type read and write EditTexts on the
 * top fragment. The field shows the name without the "Dashcam_" the dashcam stores before it, so
 * typing CAR2 stores Dashcam_CAR2. When connected over the dashcam's own Wi-Fi, applying shows a
 * dialog whose first button ends the connection. Otherwise the screen returns to
 * ConnectionSettingFrag and the connection stays up.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums.AmbaConnectionState;
import com.jaltato.thinkwarecloud.cn.fragment.ConnectionSettingFrag;
import com.jaltato.thinkwarecloud.cn.fragment.WifiSettingFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The dashcam's Wi-Fi name and password (Dashcam tab, Connection, Wi-Fi setting). */
@RunWith(RobolectricTestRunner.class)
public class DashcamWifiTest {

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
	public void changeNameAndPasswordThenRestartWifi() {
		// Unlike the other tests, the phone is joined to the dashcam's own network here, which is
		// what brings up the restart dialog after applying.
		main = AppHost.mainScreenOnDashcamWifi();
		wifiScreen();
		// The field holds the bare name, not the stored one with its prefix.
		assertEquals("F800PRO", text(R.id.et_wifi_ssid));
		assertEquals("12345678", text(R.id.et_new_password));

		type(R.id.et_wifi_ssid, "CAR2");
		type(R.id.et_new_password, "newpass99");
		type(R.id.et_verify_password, "newpass99");
		main.getTopFragment().getView().findViewById(R.id.btn_apply).performClick();
		String changed = main.getString(R.string.str_wifi_setting_changed_1);
		// The new name and password are stored by the time the dialog shows, before it is
		// answered.
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(changed) != null, 10000));
		assertEquals("Dashcam_CAR2", AppHost.dashcam.wifiName());
		assertEquals("newpass99", AppHost.dashcam.wifiPassword());

		AppHost.dialogWith(changed).findViewById(R.id.popup_btn_1).performClick();
		// The first dialog button ends the connection, and the dashcam records a command with
		// msg_id 2056.
		assertTrue(AppHost.waitFor(() -> AmbaConnection.getInstance().getConnectionState() == AmbaConnectionState.NotConnected, 10000));
		assertTrue(AppHost.dashcam.commands().toString().contains("\"msg_id\":2056"));
	}

	@Test
	public void emptyPasswordPromptLeadsToWifiSetting() throws Exception {
		// Set before connecting, so the app finds an empty password as soon as it connects.
		AppHost.dashcam.setWifiPassword("");
		AppHost.cloud.setFirmware("F800PRO", "1.02.05", Collections.singletonMap("F800PRO.bin", new byte[16]));
		main = AppHost.mainScreenConnected();
		String notice = main.getString(R.string.msg_adas_rec_warning_message);
		// A notice dialog comes first. Only after its first button is the password prompt shown.
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(notice) != null, 10000));
		AppHost.dialogWith(notice).findViewById(R.id.popup_btn_1).performClick();
		String prompt = main.getString(R.string.str_request_change_of_password_1);
		assertTrue(AppHost.waitFor(() -> AppHost.dialogWith(prompt) != null, 10000));
		AppHost.dialogWith(prompt).findViewById(R.id.popup_btn_1).performClick();
		// The prompt's first button opens WifiSettingFrag with the name filled in and the password
		// left empty.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof WifiSettingFrag && text(R.id.et_wifi_ssid).equals("F800PRO"), 10000));
		assertEquals("", text(R.id.et_new_password));

		type(R.id.et_new_password, "newpass99");
		type(R.id.et_verify_password, "newpass99");
		main.getTopFragment().getView().findViewById(R.id.btn_apply).performClick();
		assertTrue(AppHost.waitFor(() -> "newpass99".equals(AppHost.dashcam.wifiPassword()), 10000));
		// Only the password was typed, so the name keeps its old value with the prefix:
		// Dashcam_F800PRO.
		assertEquals("Dashcam_F800PRO", AppHost.dashcam.wifiName());
	}

	@Test
	public void lengthAndCharacterChecks() {
		main = AppHost.mainScreenConnected();
		wifiScreen();
		View apply = main.getTopFragment().getView().findViewById(R.id.btn_apply);
		// Apply starts disabled and stays so for a seven-character password. Eight or more
		// characters enable it even if the two fields differ, a case the click then refuses with a
		// toast.
		assertFalse(apply.isEnabled());
		type(R.id.et_new_password, "pass123");
		type(R.id.et_verify_password, "pass123");
		assertFalse(apply.isEnabled());

		type(R.id.et_new_password, "newpass99");
		type(R.id.et_verify_password, "newpass98");
		assertTrue(apply.isEnabled());
		apply.performClick();
		assertEquals(main.getString(R.string.str_wifi_setting_invaild_password), ShadowToast.getTextOfLatestToast());
		type(R.id.et_verify_password, "newpass99");
		type(R.id.et_wifi_ssid, "CAR-2");
		apply.performClick();
		// A hyphen in the name is refused with msg_wifi_setting.
		assertEquals(main.getString(R.string.msg_wifi_setting), ShadowToast.getTextOfLatestToast());
		// No wifi_set reached the dashcam from either refused attempt.
		assertFalse(AppHost.dashcam.params(2049).toString().contains("wifi_set"));

		type(R.id.et_wifi_ssid, "CAR2");
		apply.performClick();
		// Over the usual connection, applying returns to ConnectionSettingFrag with no dialog, and
		// the connection stays Connected.
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		assertEquals("Dashcam_CAR2", AppHost.dashcam.wifiName());
		assertEquals(AmbaConnectionState.Connected, AmbaConnection.getInstance().getConnectionState());
	}

	/**
	 * Position 1 of the connection menu opens WifiSettingFrag. The wait for a non-empty name
	 * ensures the current values have arrived before any field is read or overwritten.
	 */
	private void wifiScreen() {
		main.findViewById(R.id.blackbox_ap).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof ConnectionSettingFrag, 10000));
		ListView list = main.getTopFragment().getView().findViewById(R.id.lv_listview);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof WifiSettingFrag && !text(R.id.et_wifi_ssid).isEmpty(), 10000));
	}

	private String text(int id) {
		return ((EditText) main.getTopFragment().getView().findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) main.getTopFragment().getView().findViewById(id)).setText(text);
	}
}
