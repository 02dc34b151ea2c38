package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.common.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The rules the firmware and safe-drive jobs rest on: version comparisons, stored downloads, space, checksums. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareRulesTest {

	@Before
	public void setUp() throws Exception {
		Support.start();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	/** 0.05.00 is older than the dashcam's 1.02.05, though its minor part is higher. */
	@Test
	public void portalFirmwareOlderThanTheDashcamsBringsNoNotice() throws Exception {
		// The cloud offers 0.05.00 against the dashcam's 1.02.05; the major parts decide, 0 < 1,
		// so the higher minor part (05 > 02) must not make it count as newer.
		AppHost.cloud.setFirmware("F800PRO", "0.05.00", Map.of("F800PRO.bin", new byte[100]));
		MainActivity main = Support.reachMain();
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(2050).contains("wifi_info"), 10000));
		assertFalse(Support.popupText().contains(main.getString(R.string.str_siginificant_dailog_popup_1)));
	}

	/** Data 0.5.0 is older than the dashcam's 1.00.00, though its minor part is higher. */
	@Test
	public void safeDriveDataOlderThanTheDashcamsIsNotInstalled() throws Exception {
		AppHost.cloud.setSafeDriveData(1, Support.safeDriveData(0, 5, 0));
		MainActivity main = Support.reachMain();
		Support.openSupport(main);
		Support.tapRow(main, R.string.common_safedrive_data_download);
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popup() == null, 10000));
		// Waits only one second, because it expects command 1286 never to reach the dashcam;
		// assertFalse holds only if its parameter list stays empty for the whole wait.
		assertFalse(AppHost.waitFor(() -> !AppHost.dashcam.params(1286).isEmpty(), 1000));
	}

	@Test
	public void aModelWithoutFirmwareOffersNoDownload() throws Exception {
		AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[100]));
		MainActivity main = Support.firmwareDownloadScreen();
		TextView newest = main.findViewById(R.id.firmware_update_info_label);
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains("1.03.00"), 10000));
		Spinner models = main.findViewById(R.id.spinner_product_name);
		// The spinner's position comes from the firmware_models array, so it follows whatever
		// order that resource lists.
		models.setSelection(Arrays.asList(main.getResources().getStringArray(R.array.firmware_models)).indexOf("X350"));
		// The cloud holds firmware only for F800PRO, so choosing X350 must show the no-version
		// text and disable the download button.
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains(main.getString(R.string.str_firmware_version_no))
				&& !main.findViewById(R.id.btn_download_firmware).isEnabled(), 10000));
	}

	@Test
	public void anotherModelsFirmwareIsNotOfferedToTheDashcam() throws Exception {
		AppHost.cloud.setFirmware("X350", "2.00.00", Map.of("X350.bin", new byte[100]));
		MainActivity main = Support.reachMain();
		Support.openSupport(main);
		Support.tapRow(main, R.string.firmware_download);
		TextView newest = main.findViewById(R.id.firmware_update_info_label);
		// the connected model's answer is in first, as the app keeps the firmware address of the last answer only
		assertTrue(AppHost.waitFor(() -> newest.getText().length() > 0, 10000));
		Spinner models = main.findViewById(R.id.spinner_product_name);
		models.setSelection(Arrays.asList(main.getResources().getStringArray(R.array.firmware_models)).indexOf("X350"));
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains("2.00.00"), 10000));
		main.findViewById(R.id.btn_download_firmware).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		// The zip is stored under the model's folder, named with the model in lower case, "_v" and
		// the version.
		File zip = new File(Environment.getExternalStorageDirectory(), "Dashcam/X350/x350_v2.00.00.zip");
		assertTrue(AppHost.waitFor(() -> zip.exists() && Support.popup() == null, 10000));
		// Back on the firmware screen, tapping upgrade must show no popup: the zip just stored is
		// for X350, not for the connected dashcam's model.
		main.switchToFragment(Definition.FragmentTag.FIRMWARE);
		AppHost.idleFor(100);
		Support.tapRow(main, R.string.firmware_upgrade);
		assertEquals(null, Support.popup());
	}

	/** The same version again is reported as present; a newer one replaces the older zip. */
	@Test
	public void aModelKeepsOneFirmwareZip() throws Exception {
		AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[1000]));
		MainActivity main = Support.firmwareDownloadScreen();
		Support.download(main);
		Support.popup().findViewById(R.id.popup_btn_1).performClick();
		main.findViewById(R.id.btn_download_firmware).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		// A second download of the same version ends in the file-exists popup instead of fetching
		// again.
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.firmeare_download_file_exists)), 10000));
		Support.popup().findViewById(R.id.popup_btn_1).performClick();
		assertTrue(Support.popupText().contains(main.getString(R.string.msg_firmware_new_ver_upgrade)));
		Support.popup().findViewById(R.id.popup_btn_1).performClick();
		AppHost.cloud.setFirmware("F800PRO", "1.04.00", Map.of("F800PRO.bin", new byte[1000]));
		main.onBackPressed();
		Support.tapRow(main, R.string.firmware_download);
		Support.download(main);
		File folder = new File(Environment.getExternalStorageDirectory(), "Dashcam/F800PRO");
		// After 1.04.00 is downloaded, the folder holds only the new zip, so the 1.03.00 zip has
		// been removed.
		assertEquals(Arrays.asList("f800pro_v1.04.00.zip"), Arrays.asList(folder.list()));
	}

	/** A firmware zip cut short on the phone before the upgrade is not uploaded: the upgrade ends as a failed download. */
	@Test
	public void aFirmwareZipCutShortIsNotUploaded() throws Exception {
		byte[] zip = AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[1000], "micom.bin", new byte[1000]));
		MainActivity main = Support.firmwareDownloadScreen();
		Support.download(main);
		// Overwrites the stored zip with its first half (integer division, so zip.length / 2
		// bytes) while the prompt that Support.download left is still open.
		Files.write(new File(Environment.getExternalStorageDirectory(), "Dashcam/F800PRO/f800pro_v1.03.00.zip").toPath(),
				Arrays.copyOf(zip, zip.length / 2));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.firmeare_download_failed_general)), 20000));
		// The cut zip must end as the general download-failed popup with nothing uploaded; the
		// 20-second wait leaves room for the upgrade attempt.
		assertTrue(AppHost.dashcam.uploadedFiles().isEmpty());
	}

	/** A firmware is fetched only when the phone has five times its size free. */
	@Test
	public void firmwareDownloadNeedsFiveTimesItsSizeFree() throws Exception {
		byte[] zip = AppHost.cloud.setFirmware("F800PRO", "1.03.00", Map.of("F800PRO.bin", new byte[100000]));
		// Robolectric's StatFs uses 4096-byte blocks, so the available space is zip.length * 5 /
		// 4096 whole blocks, rounded down. For a zip of 100,200 bytes that is 501,000 / 4096 = 122
		// blocks = 499,712 bytes, just under five times its size.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, zip.length * 5 / 4096);
		MainActivity main = Support.firmwareDownloadScreen();
		TextView newest = main.findViewById(R.id.firmware_update_info_label);
		assertTrue(AppHost.waitFor(() -> newest.getText().toString().contains("1.03.00"), 10000));
		main.findViewById(R.id.btn_download_firmware).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains("KB)"), 10000));
		Support.popup().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> Support.popupText().contains(main.getString(R.string.firmeare_download_failed_nospace)), 10000));
		// A refused download must leave no partial zip behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Dashcam/F800PRO/f800pro_v1.03.00.zip").exists());
	}
}
