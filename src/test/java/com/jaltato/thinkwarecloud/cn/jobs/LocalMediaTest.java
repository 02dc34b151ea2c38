package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LocalMediaActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.util.ParcelableObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The local media player, started by the intent its onCreate reads, on videos downloaded to the phone. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		// the phone's media framework reads each video as one minute long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void playDownloadedVideos() throws Exception {
		AppHost.mainScreenConnected();
		LocalMediaActivity player = play(2, "EVT_2024_01_02_10_00_00_F.MP4", "REC_2024_01_01_10_00_00_F.MP4", "REC_2024_01_01_10_00_00_R.MP4");
		assertPlaying(player, "REC_2024_01_01_10_00_00_F.MP4");
		assertEquals("00:01:00", ((TextView) player.findViewById(R.id.text_total_time)).getText().toString());
		View previous = player.findViewById(R.id.btn_player_before);
		View next = player.findViewById(R.id.btn_player_forwad);
		assertFalse(next.isEnabled());

		SeekBar seekBar = player.findViewById(R.id.player_progress);
		long now = SystemClock.uptimeMillis();
		float x = seekBar.getWidth() / 2f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
		MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
		assertTrue(AppHost.waitFor(() -> media.getCurrentPosition() >= 25000, 10000));
		assertTrue(AppHost.waitFor(() -> ((TextView) player.findViewById(R.id.text_current_time)).getText().toString().matches("00:00:3\\d"), 10000));

		previous.performClick();
		assertPlaying(player, "EVT_2024_01_02_10_00_00_F.MP4");
		assertFalse(previous.isEnabled());
		next.performClick();
		assertPlaying(player, "REC_2024_01_01_10_00_00_F.MP4");
	}

	/** A rear video whose front is listed before another video plays in its own pair; a video with no front file plays under its own name. */
	@Test
	public void playRearVideosOfPairsAndOfVideosWithNoFront() throws Exception {
		AppHost.mainScreenConnected();
		LocalMediaActivity player = play(3, "REC_2024_01_01_10_00_00_F.MP4", "EVT_2024_01_02_10_00_00_R.MP4", "REC_2024_01_01_10_00_00_R.MP4");
		assertPlaying(player, "REC_2024_01_01_10_00_00_R.MP4");
		assertFalse(player.findViewById(R.id.btn_player_before).isEnabled());
		player.findViewById(R.id.btn_player_forwad).performClick();
		assertPlaying(player, "EVT_2024_01_02_10_00_00_R.MP4");
	}

	/** On the picture a tap shows or hides the controls, a drag moves the picture and a double tap sets its zoom back. */
	@Test
	public void tapDragAndDoubleTapThePicture() throws Exception {
		AppHost.mainScreenConnected();
		LocalMediaActivity player = play(1, "REC_2024_01_01_10_00_00_F.MP4");
		assertPlaying(player, "REC_2024_01_01_10_00_00_F.MP4");
		View picture = player.findViewById(R.id.surface_view);
		boolean shown = ReflectionHelpers.getField(player, "controlsVisible");
		touch(picture, MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_UP, 100);
		assertEquals(!shown, ReflectionHelpers.getField(player, "controlsVisible"));

		float left = ReflectionHelpers.getField(picture, "offsetX");
		touch(picture, MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_MOVE, 60, MotionEvent.ACTION_UP, 60);
		assertEquals(left - 40, (float) ReflectionHelpers.getField(picture, "offsetX"), 0.01);

		touch(picture, MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_UP, 100, MotionEvent.ACTION_DOWN, 100, MotionEvent.ACTION_UP, 100);
		assertEquals(1f, (float) ReflectionHelpers.getField(picture, "zoomFactor"), 0);
		assertEquals(!shown, ReflectionHelpers.getField(player, "controlsVisible"));
	}

	/** Touches the view at these actions and x positions, 60 ms apart, then lets a tap be told from a double tap. */
	private static void touch(View view, int... actionsAndX) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < actionsAndX.length; i += 2) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 30L * i, actionsAndX[i], actionsAndX[i + 1], 100, 0));
		}
		AppHost.idleFor(400);
	}

	/** Downloads these videos to the phone and opens the player on the one at this list index (counted from 1), as the downloads list does. */
	private static LocalMediaActivity play(int videoIndex, String... names) throws Exception {
		File folder = new File(AmbaFile.getLocalSaveDirectory());
		folder.mkdirs();
		ArrayList<ListItem> items = new ArrayList<>();
		for (String name : names) {
			Files.write(new File(folder, name).toPath(), new byte[3000]);
			AmbaFile file = AmbaFile.getAmbaFile("c:/down/" + name);
			file.index = items.size() + 1;
			file.downloaded = true;
			items.add(ListItem.newItem(file));
		}
		String name = names[videoIndex - 1];
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("videoPath", new File(folder, name).getPath())
				.putExtra("videoName", name).putExtra("VideoIndex", videoIndex)
				.putExtra("parcel", new ParcelableObject(items));
		LocalMediaActivity player = AppHost.launch(LocalMediaActivity.class, intent);
		// the system creates the video surface
		shadowOf((android.view.SurfaceView) player.findViewById(R.id.surface_view)).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
		return player;
	}

	private static void assertPlaying(LocalMediaActivity player, String name) {
		assertTrue(AppHost.waitFor(() -> {
			MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
			return media != null && media.isPlaying();
		}, 10000));
		assertEquals(name, ((TextView) player.findViewById(R.id.text_video_name)).getText().toString());
	}
}
