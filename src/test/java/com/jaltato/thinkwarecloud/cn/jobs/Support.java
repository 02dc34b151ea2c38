package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.data.PrefListItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Random;

/** Steps shared by the firmware and support tests. */
final class Support {

	private Support() {
	}

	static void start() throws Exception {
		AppHost.startStandIns();
		AppHost.hotspotOn(true);
		// Gives the external storage directory 100000 blocks with 50000 free and 50000 available,
		// so StatFs queries on it during the jobs see free room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Launches the app, follows it to the main screen with the dashcam connected and confirms the notice there. */
	static MainActivity reachMain() {
		Activity screen = AppHost.launch(LauncherActivity.class, new Intent(Intent.ACTION_MAIN));
		// Follows each activity the app starts until the main screen is on top. The loop also ends
		// once no activity starts within 20 s, and then the cast on return fails.
		while (!(screen instanceof MainActivity)
				&& AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000)) {
			screen = AppHost.follow(screen);
		}
		// The notice below is only awaited once the dashcam is connected.
		assertTrue(AppHost.waitFor(() -> AmbaConnection.getInstance().getConnectionState() == Enums.AmbaConnectionState.Connected, 20000));
		// Assumes an app dialog is already up; with none, popup() is null and this throws.
		popup().findViewById(R.id.popup_btn_1).performClick();
		return (MainActivity) screen;
	}

	/** Waits for the notice of new firmware that a connect brings and declines it. */
	static void declineNotice(MainActivity main) {
		String notice = main.getString(R.string.str_siginificant_dailog_popup_1);
		// Waits for the notice to appear and then to go, so later steps never act on it.
		assertTrue(AppHost.waitFor(() -> popupText().contains(notice), 10000));
		popup().findViewById(R.id.popup_btn_1).performClick();
		assertTrue(AppHost.waitFor(() -> !popupText().contains(notice), 10000));
	}

	static void openSupport(MainActivity main) {
		main.findViewById(R.id.main_layout_menu_button_setting).performClick();
		// Lets the settings list build before tapRow searches it.
		AppHost.idleFor(100);
		tapRow(main, R.string.menu_customer_support);
	}

	/** From the launcher to the firmware download screen, the notice of new firmware declined. */
	static MainActivity firmwareDownloadScreen() {
		MainActivity main = reachMain();
		declineNotice(main);
		openSupport(main);
		tapRow(main, R.string.firmware_download);
		return main;
	}

	/** On the firmware download screen: waits for the newest version, downloads it and waits for the upgrade prompt. */
	static void download(MainActivity main) {
		TextView newest = main.findViewById(R.id.firmware_update_info_label);
		// Any version starting with "1." counts as loaded.
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains("1."), 10000));
		main.findViewById(R.id.btn_download_firmware).performClick();
		// The download prompt shows the file size in KB.
		assertTrue(AppHost.waitFor(() -> popupText().contains("KB"), 10000));
		popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> popupText().contains(main.getString(R.string.msg_firmware_new_ver_upgrade)), 20000));
	}

	/** Taps the row of the top list screen that shows the text. */
	static void tapRow(MainActivity main, int text) {
		ListView list = main.getTopFragment().getView().findViewById(R.id.lv_listview);
		String title = main.getString(text);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The first row whose main text matches exactly wins. Rows that are not PrefListItem
			// are skipped.
			if (item instanceof PrefListItem && title.equals(((PrefListItem) item).mMainText)) {
				list.performItemClick(null, i, i);
				AppHost.idleFor(100);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The app's dialog on top (shown and not hidden), or null. */
	static DialogBase popup() {
		// The last qualifying dialog in the shown list is returned. The decor check leaves out
		// dialogs hidden without being dismissed.
		DialogBase top = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DialogBase && d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE) {
				top = (DialogBase) d;
			}
		}
		return top;
	}

	static String popupText() {
		DialogBase d = popup();
		// Returns "" when no app dialog is up, so waits can poll this before one appears.
		return d == null ? "" : AppHost.screen(d.getWindow().getDecorView());
	}

	/** A safe-drive data file whose version (bytes 4 to 6) is major.minor.revision. */
	static byte[] safeDriveData(int major, int minor, int revision) {
		// 50000 bytes shows as "(48KB)", since 50000 / 1024 = 48. The fixed seed gives the same
		// bytes every run.
		byte[] data = new byte[50000];
		new Random(2).nextBytes(data);
		// Version parts above 127 wrap to negative bytes.
		data[4] = (byte) major;
		data[5] = (byte) minor;
		data[6] = (byte) revision;
		return data;
	}
}
