package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.fragment.MainMenuRecordListFrag;
import com.jaltato.thinkwarecloud.cn.fragment.RecordListFrag;
import com.jaltato.thinkwarecloud.cn.player.vlc.VlcPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.dashcam.Dashcam;

/** The dashcam's recordings from the Dashcam tab: lists, playing, downloading, deleting, information; the phone's downloads. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
	/**
	 * Row positions in the Recordings menu: the menu lists Continuous, Incident, Parking motion,
	 * Parking incident, Manual and Downloads, so Downloads is position 5.
	 */
	private static final int CONTINUOUS = 0;
	private static final int EVENT = 1;
	private static final int DOWNLOADS = 5;
	/**
	 * Entries of a dashcam list row's popup menu; the phone's Downloads list has a different menu,
	 * where entry 0 is information and entry 1 is delete.
	 */
	private static final int DOWNLOAD = 0;
	private static final int INFO = 1;
	private static final int DELETE = 2;
	/** Bytes a second that the dashcam's Wi-Fi carries where a test watches a transfer under way. */
	private static final int WIFI_RATE = 400000;
	private static final String REC_NEW_F = "REC_2024_01_01_10_01_00_F.MP4";
	private static final String REC_OLD_F = "REC_2024_01_01_10_00_00_F.MP4";
	/**
	 * Rows of a day as the app lists them: the day header first, then the newer minute before the
	 * older, each front file followed by its rear.
	 */
	private static final String CONTINUOUS_ROWS = "Mon, Jan 1, 2024 | 2024_01_01_10_01_00_F | 2024_01_01_10_01_00_R"
			+ " | 2024_01_01_10_00_00_F | 2024_01_01_10_00_00_R";

	/**
	 * Main screen from mainScreenConnected, rebuilt for each test and used by every helper that is
	 * not static.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		// the phone's storage: 4 GB free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
		// 1,000,000 available blocks of 4096 bytes gives 4,096,000,000 bytes.
		main = AppHost.mainScreenConnected();
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void recordingListsByCategory() {
		main.findViewById(R.id.blackbox_record_list).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof MainMenuRecordListFrag, 10000));
		assertEquals("Recordings", title());
		assertEquals("Continuous | Incident (continuous) | Parking motion | Parking incident | Manual recording | Downloads",
				text(main.getTopFragment().getView()));
		String[][] categories = {
				{"Continuous recordings", "Mon, Jan 1, 2024", "2024_01_01"},
				{"Incident recordings", "Tue, Jan 2, 2024", "2024_01_02"},
				{"Parking motion recordings", "Fri, Jan 5, 2024", "2024_01_05"},
				{"Parking incident recordings", "Thu, Jan 4, 2024", "2024_01_04"},
				{"Manual recordings", "Wed, Jan 3, 2024", "2024_01_03"}};
		for (int row = 0; row < categories.length; row++) {
			ListView list = open(row);
			String day = categories[row][2];
			assertRows(list, categories[row][1] + " | " + day + "_10_01_00_F | " + day + "_10_01_00_R | " + day + "_10_00_00_F | "
					+ day + "_10_00_00_R");
			assertEquals(categories[row][0], title());
			// The front tab keeps only the _F rows under the same day header, and the rear tab
			// only the _R rows.
			tap(R.id.tab_front);
			assertRows(list, categories[row][1] + " | " + day + "_10_01_00_F | " + day + "_10_00_00_F");
			tap(R.id.tab_rear);
			assertRows(list, categories[row][1] + " | " + day + "_10_01_00_R | " + day + "_10_00_00_R");
			tap(R.id.btn_titlebar_left);
			assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof MainMenuRecordListFrag, 10000));
		}
		// Fragment 17, opened without the menu, must show the parking motion day under the title
		// "Parking recordings".
		main.switchToFragment(17);
		assertRows(recordList(), "Fri, Jan 5, 2024 | 2024_01_05_10_01_00_F | 2024_01_05_10_01_00_R | 2024_01_05_10_00_00_F"
				+ " | 2024_01_05_10_00_00_R");
		assertEquals("Parking recordings", title());
	}

	@Test
	public void playRecordingWithPreviousNext() {
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		// Position 0 is the day header, so position 4 is the last recording, the older rear file;
		// next is therefore disabled.
		list.performItemClick(list.getChildAt(4), 4, 0);
		Activity player = AppHost.follow(main);
		assertTrue(player instanceof VlcPlayer);
		assertPlaying(player, "rtsp://127.0.0.1/tmp/SD0/cont_rec/REC_2024_01_01_10_00_00_R.MP4", "2024_01_01_10_00_00_R");
		View previous = player.findViewById(R.id.btn_player_before);
		View next = player.findViewById(R.id.btn_player_forwad);
		assertFalse(next.isEnabled());
		previous.performClick();
		assertPlaying(player, "rtsp://127.0.0.1/tmp/SD0/cont_rec/REC_2024_01_01_10_00_00_F.MP4", "2024_01_01_10_00_00_F");
		// Previous steps back over rows in list order, skipping the header: from the older rear to
		// the older front, then to the newer rear.
		previous.performClick();
		assertPlaying(player, "rtsp://127.0.0.1/tmp/SD0/cont_rec/REC_2024_01_01_10_01_00_R.MP4", "2024_01_01_10_01_00_R");
		assertTrue(next.isEnabled());
		next.performClick();
		assertPlaying(player, "rtsp://127.0.0.1/tmp/SD0/cont_rec/REC_2024_01_01_10_00_00_F.MP4", "2024_01_01_10_00_00_F");
	}

	@Test
	public void downloadOneAndSeveralWithProgressAndCancel() throws Exception {
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		// Throttling the transfer keeps it under way long enough for a progress value strictly
		// between 0 and the file size to be seen.
		AppHost.dashcam.setDataRate(WIFI_RATE);
		menu(list, 1, DOWNLOAD);
		assertEquals("Download | Download 1 selected file(s)? | Cancel | Download", text(shown()));
		Dialog progress = confirm();
		ProgressBar bar = progress.findViewById(R.id.dialog_percent_progress);
		View progressText = progress.findViewById(R.id.dialog_progress_text_layout);
		// The progress text reads bytes done in KB against the file's total of 1171KB.
		assertTrue(AppHost.waitFor(() -> bar.getProgress() > 0 && bar.getProgress() < Dashcam.FRONT_SIZE
				&& text(progressText).matches("\\d+KB \\| /1171KB"), 10000));
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 10000));
		assertSaved(REC_NEW_F);

		AppHost.dashcam.setDataRate(0);
		tap(R.id.tab_front);
		// The right2 button enters selection mode and chk_all_select selects every row; on the
		// front tab that is the two front files, which right1 then downloads.
		tap(R.id.btn_titlebar_right2);
		tap(R.id.chk_all_select);
		tap(R.id.btn_titlebar_right1);
		assertEquals("Download | Download 2 selected file(s)? | Cancel | Download", text(shown()));
		confirm();
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 10000));
		assertSaved(REC_OLD_F);
		// The newer front file was requested twice, once alone and once in the batch, so the app
		// downloads it again rather than skipping a file already saved.
		assertEquals(2, Collections.frequency(AppHost.dashcam.params(1285), "/tmp/SD0/cont_rec/" + REC_NEW_F));

		tap(R.id.btn_titlebar_left);
		assertRows(list, "Mon, Jan 1, 2024 | 2024_01_01_10_01_00_F | 2024_01_01_10_00_00_F");
		AppHost.dashcam.setDataRate(WIFI_RATE);
		menu(list, 2, DOWNLOAD);
		confirm();
		// Waits until the older front file is partly written, so the cancel below lands
		// mid-transfer.
		assertTrue(AppHost.waitFor(() -> text(progressText).matches("\\d+KB \\| /1171KB")
				&& saved(REC_OLD_F).length() > 0 && saved(REC_OLD_F).length() < Dashcam.FRONT_SIZE, 10000));
		progress.findViewById(R.id.popup_btn_1).performClick();
		assertFalse(progress.isShowing());
		// On cancel the dashcam receives command 1287 for the file; the partial file is deleted
		// while the earlier complete download is kept.
		assertTrue(AppHost.waitFor(() -> AppHost.dashcam.params(1287).contains("/tmp/SD0/cont_rec/" + REC_OLD_F), 10000));
		assertFalse(saved(REC_OLD_F).exists());
		assertTrue(saved(REC_NEW_F).exists());
	}

	@Test
	public void deleteOneAndSeveral() {
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		menu(list, 1, DELETE);
		// Deleting one front row asks about two files, because its rear file of the same time goes
		// with it.
		assertEquals("Delete | Delete 2 selected file(s)? | Cancel | Delete", text(shown()));
		confirm();
		assertRows(list, "Mon, Jan 1, 2024 | 2024_01_01_10_00_00_F | 2024_01_01_10_00_00_R");
		assertEquals(Arrays.asList(REC_OLD_F, "REC_2024_01_01_10_00_00_R.MP4"), AppHost.dashcam.fileNames("cont_rec"));

		tap(R.id.btn_titlebar_right2);
		tap(R.id.chk_all_select);
		// In selection mode the same right2 button now deletes the selected rows.
		tap(R.id.btn_titlebar_right2);
		assertEquals("Delete | Delete 2 selected file(s)? | Cancel | Delete", text(shown()));
		confirm();
		assertRows(list, "No recordings.");
		assertEquals(Collections.emptyList(), AppHost.dashcam.fileNames("cont_rec"));
		// Deleting continuous recordings leaves the four incident recordings untouched.
		assertEquals(4, AppHost.dashcam.fileNames("evt_rec").size());
	}

	@Test
	public void recordingInformation() {
		ListView list = open(EVENT);
		assertRows(list, "Tue, Jan 2, 2024 | 2024_01_02_10_01_00_F | 2024_01_02_10_01_00_R | 2024_01_02_10_00_00_F"
				+ " | 2024_01_02_10_00_00_R");
		menu(list, 1, INFO);
		assertTrue(AppHost.waitFor(() -> text(shown()).startsWith("Video information"), 10000));
		assertEquals("Video information | 2024/01/02 10:01:00\nEVT_2024_01_02_10_01_00_F.MP4\nIncident (continuous)\n1 MB\n00:01:00"
				+ "\n1920x1080 | OK", text(shown()));
		// The popup's details follow the app's request to the dashcam with command 1026 for the
		// file's path.
		assertEquals(Collections.singletonList("/tmp/SD0/evt_rec/EVT_2024_01_02_10_01_00_F.MP4"), AppHost.dashcam.params(1026));
	}

	@Test
	public void downloadedVideosOnPhone() throws Exception {
		File folder = new File(AmbaFile.getLocalSaveDirectory());
		folder.mkdirs();
		for (String name : new String[] {REC_OLD_F, "EVT_2024_01_02_10_00_00_R.MP4", "notes.txt"}) {
			Files.write(new File(folder, name).toPath(), new byte[3000]);
		}
		ListView list = open(DOWNLOADS);
		// The newer day comes first, and notes.txt is not listed because only recording names are
		// shown.
		assertRows(list, "Tue, Jan 2, 2024 | 2024_01_02_10_00_00_R | Mon, Jan 1, 2024 | 2024_01_01_10_00_00_F");
		assertEquals("Downloads", title());

		menu(list, 1, 0);
		assertEquals("Video information | 2024-01-02 10:00:00\nEVT_2024_01_02_10_00_00_R.MP4\nIncident (continuous)\n3 KB | OK",
				text(shown()));
		shown().findViewById(R.id.popup_btn_2).performClick();

		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity player = AppHost.follow(main);
		assertPlaying(player, "file://" + folder.getPath() + "/EVT_2024_01_02_10_00_00_R.MP4", "2024_01_02_10_00_00_R");
		player.finish();

		// Position 3 is the older front file, since positions 0 and 2 are day headers; once it is
		// deleted its header goes too, and notes.txt stays in the folder.
		menu(list, 3, 1);
		assertEquals("Delete | Delete 1 selected file(s)? | Cancel | Delete", text(shown()));
		confirm();
		assertRows(list, "Tue, Jan 2, 2024 | 2024_01_02_10_00_00_R");
		assertEquals(Arrays.asList("EVT_2024_01_02_10_00_00_R.MP4", "notes.txt"), Arrays.stream(folder.list()).sorted().toList());
	}

	@Test
	public void downloadNeedsFiveTimesItsSizeFree() {
		// 1000 available blocks of 4096 bytes is 4,096,000 bytes, below five times a 1171KB
		// recording (about 6 MB), so the download is refused.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		AppHost.dashcam.setDataRate(WIFI_RATE);
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		menu(list, 1, DOWNLOAD);
		confirm();
		assertTrue(AppHost.waitFor(() -> text(shown()).startsWith("Download | Not enough free space"), 10000));
		assertEquals("Download | Not enough free space on the phone. | Free up space and try again. | OK", text(shown()));
		assertFalse(saved(REC_NEW_F).exists());
		// A refused download ends with the same command 1287 for the file as a cancelled one.
		assertTrue(AppHost.waitFor(() -> Collections.singletonList("/tmp/SD0/cont_rec/" + REC_NEW_F).equals(AppHost.dashcam.params(1287)), 10000));
	}

	@Test
	public void dashcamSwitchedOffDuringDownload() {
		AppHost.dashcam.setDataRate(WIFI_RATE);
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		menu(list, 1, DOWNLOAD);
		Dialog progress = confirm();
		ProgressBar bar = progress.findViewById(R.id.dialog_percent_progress);
		assertTrue(AppHost.waitFor(() -> bar.getProgress() > 0 && saved(REC_NEW_F).exists(), 10000));
		// The shutdown notification arrives after some bytes are written, so the partial file must
		// be removed and the failure popup shown.
		AppHost.dashcam.sendNotification("shutdown");
		assertTrue(AppHost.waitFor(() -> text(shown()).equals("Download | The download failed. | OK"), 10000));
		assertFalse(progress.isShowing());
		assertFalse(saved(REC_NEW_F).exists());
		shown().findViewById(R.id.popup_btn_2).performClick();
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof MainMenuRecordListFrag, 10000));
		ListView menu = main.findViewById(R.id.lv_listview);
		// After the shutdown, the menu disables the continuous row, which needs the dashcam, but
		// keeps Downloads enabled.
		assertTrue(AppHost.waitFor(() -> !menu.getAdapter().isEnabled(CONTINUOUS) && menu.getAdapter().isEnabled(DOWNLOADS), 10000));
	}

	@Test
	public void downloadedRecordingPlaysFromPhone() {
		ListView list = open(CONTINUOUS);
		assertRows(list, CONTINUOUS_ROWS);
		menu(list, 1, DOWNLOAD);
		confirm();
		// the row turns to the downloaded colour
		assertTrue(AppHost.waitFor(() -> ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_time)).getCurrentTextColor()
				== main.getColor(R.color.color_3898d3), 10000));
		// The saved file has the full recording size before it is played from the phone.
		assertEquals(Dashcam.FRONT_SIZE, saved(REC_NEW_F).length());
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity player = AppHost.follow(main);
		assertPlaying(player, "file://" + saved(REC_NEW_F).getPath(), "2024_01_01_10_01_00_F");
		player.findViewById(R.id.btn_player_forwad).performClick();
		// Forward from the downloaded front goes to its rear, which is not downloaded, so playing
		// switches from a file URI to rtsp.
		assertPlaying(player, "rtsp://127.0.0.1/tmp/SD0/cont_rec/REC_2024_01_01_10_01_00_R.MP4", "2024_01_01_10_01_00_R");
	}

	/** A category opened after another shows none of the other's recordings while its own list is on its way. */
	@Test
	public void aCategoryOpenedAfterAnotherShowsNoneOfItsRecordings() {
		assertRows(open(CONTINUOUS), CONTINUOUS_ROWS);
		tap(R.id.btn_titlebar_left);
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof MainMenuRecordListFrag, 10000));
		// A tenfold slower rate keeps the event list's transfer under way for the check below.
		AppHost.dashcam.setDataRate(WIFI_RATE / 10);
		ListView list = open(EVENT);
		AppHost.idleFor(100);
		// Within 100 ms of opening, while the event list is still loading, no row of the
		// continuous list just left may show.
		assertFalse(rows(list).contains("2024_01_01"));
		assertRows(list, "Tue, Jan 2, 2024 | 2024_01_02_10_01_00_F | 2024_01_02_10_01_00_R | 2024_01_02_10_00_00_F"
				+ " | 2024_01_02_10_00_00_R");
	}

	/** Leaving the player before its first play, or just after a clip has ended, leaves nothing playing or about to play. */
	@Test
	public void leavingThePlayerEndsItsPlaying() throws Exception {
		File folder = new File(AmbaFile.getLocalSaveDirectory());
		folder.mkdirs();
		for (String name : new String[] {REC_OLD_F, "EVT_2024_01_02_10_00_00_R.MP4"}) {
			Files.write(new File(folder, name).toPath(), new byte[3000]);
			// the phone's media framework reads each video as two seconds long
			ShadowMediaMetadataRetriever.addMetadata(new File(folder, name).getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		}
		ListView list = open(DOWNLOADS);
		assertRows(list, "Tue, Jan 2, 2024 | 2024_01_02_10_00_00_R | Mon, Jan 1, 2024 | 2024_01_01_10_00_00_F");
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity player = AppHost.follow(main);
		player.findViewById(R.id.btn_back).performClick();
		// Back is pressed before the first play starts; the 1.5-second idle gives any pending
		// start time to run, and the player must still have none.
		AppHost.idleFor(1500);
		assertNull(ReflectionHelpers.getField(player, "mediaPlayer"));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity again = AppHost.follow(main);
		assertPlaying(again, "file://" + folder.getPath() + "/EVT_2024_01_02_10_00_00_R.MP4", "2024_01_02_10_00_00_R");
		ProgressBar bar = again.findViewById(R.id.player_progress);
		// Progress reaches 2000, the clip's two-second length, so the clip has ended when back is
		// pressed.
		assertTrue(AppHost.waitFor(() -> bar.getProgress() == 2000, 10000));
		again.findViewById(R.id.btn_back).performClick();
		AppHost.idleFor(3000);
		assertNull(ReflectionHelpers.getField(again, "mediaPlayer"));
	}

	/** Opens a row of the Recordings menu from the Dashcam tab. */
	private ListView open(int row) {
		// The menu is opened only if it is not already on top, so open can follow a test step that
		// returned there.
		if (!(main.getTopFragment() instanceof MainMenuRecordListFrag)) {
			main.findViewById(R.id.blackbox_record_list).performClick();
			assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof MainMenuRecordListFrag, 10000));
		}
		ListView menu = main.findViewById(R.id.lv_listview);
		menu.performItemClick(menu.getChildAt(row), row, 0);
		return recordList();
	}

	private ListView recordList() {
		assertTrue(AppHost.waitFor(() -> main.getTopFragment() instanceof RecordListFrag, 10000));
		return main.findViewById(R.id.lv_rec_list);
	}

	/** Waits until the app is no longer busy (its progress overlay gone) and the list shows these rows. */
	private void assertRows(ListView list, String expected) {
		// The wait's result is ignored, so that a timeout fails on the assertEquals below, which
		// shows the rows actually present.
		AppHost.waitFor(() -> !busy() && rows(list).equals(expected), 10000);
		assertEquals(expected, rows(list));
	}

	/** The list's day headers and recording times, or its empty text. */
	private static String rows(ListView list) {
		// Reads the list's parent so the empty-list text counts too, and removes each " | ..."
		// entry so only headers and times remain.
		return text((View) list.getParent()).replace(" | ...", "");
	}

	/** Taps a view of the main screen once the app and the dashcam are no longer busy. */
	private void tap(int id) {
		assertTrue(AppHost.waitFor(() -> !busy() && AmbaConnection.getInstance().isReady(), 10000));
		main.findViewById(id).performClick();
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.tv_titlebar)).getText().toString();
	}

	/** Taps the menu button of a list row and picks an entry of its menu. */
	private static void menu(ListView list, int position, int entry) {
		// the list shows once its data is in, before the dashcam ends the transfer; a request made before then is dropped
		assertTrue(AppHost.waitFor(() -> !busy() && AmbaConnection.getInstance().isReady(), 10000));
		View button = list.getChildAt(position).findViewById(R.id.btn_item_menu);
		// A hidden menu button would mean the row is not a recording.
		assertTrue(button.isShown());
		button.performClick();
		((ListView) shown().findViewById(R.id.lv_popup_list)).performItemClick(null, entry, 0);
	}

	/** Presses the shown dialog's action button and returns the dialog that follows. */
	private static Dialog confirm() {
		shown().findViewById(R.id.popup_btn_2).performClick();
		// Returns whatever dialog is then on top, such as the download's progress dialog.
		return shown();
	}

	/** The app's dialog on top, leaving out its busy overlay. */
	private static Dialog shown() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Searches from the most recently shown dialog back, skipping ProgressDialogs, and returns
		// null when none is showing.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = dialogs.get(i);
			if (dialog.isShowing() && !(dialog instanceof android.app.ProgressDialog)) {
				return dialog;
			}
		}
		return null;
	}

	private static boolean busy() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof android.app.ProgressDialog);
	}

	/** The texts that a view or dialog shows, in view order. */
	private static String text(Object shown) {
		// Returning "" for no dialog lets waits on text(shown()) keep polling instead of throwing.
		if (shown == null) {
			return "";
		}
		View view = shown instanceof Dialog ? ((Dialog) shown).getWindow().getDecorView() : (View) shown;
		// Strips the trailing " |" that AppHost.screen leaves after the last text.
		return AppHost.screen(view).replaceAll(" \\|$", "");
	}

	private static File saved(String name) {
		return new File(AmbaFile.getLocalSaveDirectory(), name);
	}

	private static void assertSaved(String name) throws Exception {
		assertArrayEquals(Dashcam.recordingBytes(name), Files.readAllBytes(saved(name).toPath()));
	}

	private static void assertPlaying(Activity player, String address, String title) {
		assertTrue(AppHost.waitFor(() -> {
			MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
			// Reads the player's private mediaPlayer field by reflection and compares the playing
			// media's full URI, which tells the rtsp stream from a file.
			return media != null && media.isPlaying() && address.equals(media.getMedia().getUri().toString());
		}, 10000));
		assertEquals(title, ((TextView) player.findViewById(R.id.text_video_name)).getText().toString());
	}
}
