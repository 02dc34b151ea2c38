/*
 * Exercises the support features end to end by driving MainActivity through Robolectric: firmware
 * download, firmware upgrade onto the dashcam, the new-firmware notice, safe-drive data, manual
 * download and app information. Each test first stocks AppHost.cloud with content, then taps
 * through the screens and popups the way a user would. It checks results through what the screen
 * shows, what was written to external storage and what AppHost.dashcam received. Screens fill in
 * asynchronously, so each check polls with AppHost.waitFor and a timeout in milliseconds.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.Definition;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.fragment.FirmwareDownloadFrag;
import com.jaltato.thinkwarecloud.cn.fragment.ManualDownloadFrag;
import com.jaltato.thinkwarecloud.cn.fragment.TitleBarFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

/** The firmware, support and app-information jobs, each from where the user starts it. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

	@Before
	public void setUp() throws Exception {
		Support.start();
	}

	/**
	 * JUnit runs this after every test, including failed ones, so one test's setup does not carry
	 * into the next.
	 */
	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void firmwareDownload() throws Exception {
		// setFirmware returns the archive it serves, which is kept to check the size shown in the
		// popup and the file saved to storage.
		byte[] zip = AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[300000]));
		MainActivity main = Support.firmwareDownloadScreen();
		TextView newest = main.findViewById(R.id.firmware_update_info_label);
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains("1.03.00"), 10000));
		main.findViewById(R.id.btn_download_firmware).performClick();
		// The size is shown in whole kilobytes using integer division, so a 310000-byte archive
		// would show "(302KB)".
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("(" + zip.length / 1024 + "KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		// The cast is made straight after the click, so the progress dialog must already be the
		// current popup; firmwareUpgrade waits for it instead.
		ProgressDialog progress = (ProgressDialog) Support.popup();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.msg_firmware_new_ver_upgrade)), 20000));
		ProgressBar bar = progress.getPercentProgress();
		// The bar counts bytes: its maximum is the archive length, and at completion its progress
		// equals that maximum.
		assertEquals(zip.length, bar.getMax());
		assertEquals(zip.length, bar.getProgress());
		// The archive is saved under the model's folder, named with the model in lower case, "_v"
		// and the version.
		assertArrayEquals(zip, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"Dashcam/F800PRO/f800pro_v1.03.00.zip").toPath()));
	}

	@Test
	public void firmwareUpgrade() throws Exception {
		byte[] image = new byte[200000];
		// A fixed seed gives the same non-zero bytes on every run, so mixing up files inside the
		// archive would fail the byte comparison.
		new Random(1).nextBytes(image);
		// The archive holds a directory entry, a file inside that directory and a top-level file.
		AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("fw/", new byte[0], "fw/F800PRO.bin", image, "micom.bin", new byte[] {1, 2, 3}));
		MainActivity main = Support.reachMain();
		Support.declineNotice(main);
		main.switchToFragment(Definition.FragmentTag.FIRMWARE);
		AppHost.idleFor(100);
		Support.tapRow(main, R.string.firmware_download);
		Support.download(main);
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popup() instanceof ProgressDialog, 10000));
		ProgressDialog progress = (ProgressDialog) Support.popup();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.msg_firmware_bb_re_boot)), 20000));
		assertTrue(AppHost.screen(progress.getWindow().getDecorView()).contains("100%"));
		Map<String, byte[]> uploads = AppHost.dashcam.uploadedFiles();
		// Only the two files arrive, and the nested one lands directly in SETTING, so the
		// directory entry and the folder part of the path are not uploaded.
		assertEquals(2, uploads.size());
		assertArrayEquals(image, uploads.get("/tmp/SD0/SETTING/F800PRO.bin"));
		assertArrayEquals(new byte[] {1, 2, 3}, uploads.get("/tmp/SD0/SETTING/micom.bin"));
		Support.popup().findViewById(R.id.popup_btn_1).performClick();
		File temp = new File(Environment.getExternalStorageDirectory(), "Dashcam/F800PRO/temp");
		// After the last button, the test waits until the dashcam's parameters mention "fwup" and
		// the local temp folder has been emptied.
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(2049).contains("fwup") && temp.list().length == 0, 10000));
		assertEquals(null, Support.popup());
	}

	@Test
	public void newFirmwareNoticeOnConnect() throws Exception {
		AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[1000]));
		MainActivity main = Support.reachMain();
		// No navigation is needed: reaching the main screen with newer firmware in the cloud is
		// enough to raise this notice.
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.str_siginificant_dailog_popup_1)), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		AppHost.idleFor(100);
		assertTrue(main.getTopFragment() instanceof FirmwareDownloadFrag);
	}

	@Test
	public void safeDriveData() throws Exception {
		byte[] data = Support.safeDriveData(1, 3, 0);
		AppHost.cloud.setSafeDriveData(1, data);
		MainActivity main = Support.reachMain();
		Support.openSupport(main);
		Support.tapRow(main, R.string.common_safedrive_data_download);
		// The expected size is fixed to match the data built above.
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("(48KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.msg_safedrive_upgrade_complete)), 20000));
		assertArrayEquals(data, AppHost.dashcam.uploadedFiles().get("/tmp/SD0/SETTING/smartguidepoint.dx2"));
		assertTrue(AppHost.dashcam.params(2049).contains("fwup"));
	}

	@Test
	public void manualDownload() throws Exception {
		AppHost.cloud.putManual("F800PRO", "en", new byte[] {1});
		AppHost.cloud.putManual("F800PRO", "zh", new byte[] {2});
		AppHost.cloud.putManual("X350", "en", new byte[] {3});
		AppHost.cloud.putManual("Z9", "en", new byte[] {4});
		MainActivity main = Support.reachMain();
		Support.openSupport(main);
		Support.tapRow(main, R.string.menu_manual_download);
		Spinner models = main.findViewById(R.id.manual_spinner_product_name);
		// Manuals exist for three models, but the list must settle at two entries.
		assertTrue(AppHost.waitFor(() -> models.getCount() == 2, 10000));
		assertEquals("F800PRO", models.getSelectedItem());
		// Both "en" and "zh" exist for F800PRO, and "zh" must be the one preselected.
		assertEquals("zh", ((Spinner) main.findViewById(R.id.manual_spinner_language)).getSelectedItem());
		main.findViewById(R.id.btn_download_firmware).performClick();
		// Robolectric records the viewer intent instead of opening it, so the URL can be checked.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("/manual/F800PRO/zh/manual.pdf"));
	}

	/** The user leaves the manual screen before its list has come: the list, when it comes, only ends the wait. */
	@Test
	public void leavingTheManualScreenBeforeItsListComes() throws Exception {
		AppHost.cloud.putManual("F800PRO", "en", new byte[] {1});
		MainActivity main = Support.reachMain();
		Support.openSupport(main);
		// the cloud answers once the user has left
		synchronized (AppHost.cloud) {
			Support.tapRow(main, R.string.menu_manual_download);
			assertTrue(main.getTopFragment() instanceof ManualDownloadFrag);
			// The left title-bar button leaves the manual screen while the cloud's monitor is
			// still held.
			main.getTitlebar().getButton(TitleBarFrag.ButtonIndex.LEFT).performClick();
			AppHost.idleFor(100);
			assertFalse(main.getTopFragment() instanceof ManualDownloadFrag);
		}
		// This checks the framework's android.app.ProgressDialog, not the app's ProgressDialog:
		// once the late answer arrives, no such dialog may remain showing.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()), 10000));
	}

	@Test
	public void appInformation() throws Exception {
		MainActivity main = Support.reachMain();
		// The latest version is set only after the main screen is reached and before the app
		// information screen opens.
		AppHost.cloud.setLatestAppVersion("2.1.0");
		main.switchToFragment(Definition.FragmentTag.APP_INFO);
		String installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertTrue(AppHost.waitFor(() -> AppHost.screen(main.getTopFragment().getView()).contains("V.2.1.0"), 10000));
		// The installed version comes from the package manager and is shown with the same "V."
		// prefix as the latest version.
		assertTrue(AppHost.screen(main.getTopFragment().getView()).contains("V." + installed));
	}
}
