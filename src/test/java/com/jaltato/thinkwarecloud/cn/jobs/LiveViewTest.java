/*
 * Opens the live view activity from the Dashcam tab and checks it against the stream and status
 * the connected dashcam provides. The player is read from the activity's mediaPlayer field. The
 * parameter lists the dashcam records under 2050 and 2049 show which requests the app sent, read
 * through count and last. tap brings hidden controls back before pressing one.
 */
package com.jaltato.thinkwarecloud.cn.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.AppHost;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.MainActivity;
import com.jaltato.thinkwarecloud.cn.player.vlc.LiveViewVLCPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.videolan.libvlc.MediaPlayer;

import java.util.List;

/** Live view from the Dashcam tab: the live stream, the status poll, the camera and voice buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	@Before
	public void setUp() throws Exception {
		AppHost.startStandIns();
		// animations off, as in the phone's developer settings, so the controls show or hide at once
		ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, 0f));
	}

	@After
	public void tearDown() {
		AppHost.stopStandIns();
	}

	@Test
	public void liveView() {
		// follow must yield a LiveViewVLCPlayer, otherwise openLiveView fails before the player
		// field is read.
		Activity live = openLiveView(AppHost.mainScreenConnected());
		MediaPlayer player = ReflectionHelpers.getField(live, "mediaPlayer");
		assertTrue(AppHost.waitFor(player::isPlaying, 10000));
		assertEquals("rtsp://127.0.0.1/live", player.getMedia().getUri().toString());

		TextView voltage = live.findViewById(R.id.tv_live_voltage);
		// The voltage comes with the status poll, so it is waited for rather than read at once.
		assertTrue(AppHost.waitFor(() -> "12.6".contentEquals(voltage.getText()), 10000));
		assertEquals("0", ((TextView) live.findViewById(R.id.tv_live_speed)).getText().toString());
		assertTrue(((TextView) live.findViewById(R.id.tv_live_date)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d"));
		ImageView gps = live.findViewById(R.id.iv_live_gps_state);
		assertEquals(R.drawable.live_info_gps_connect, shadowOf(gps.getDrawable()).getCreatedFromResId());
		// The poll count is taken now, and two more liveview entries must follow, which shows the
		// poll keeps repeating.
		int polls = count(AppHost.dashcam.params(2050), "liveview");
		assertTrue(AppHost.waitFor(() -> count(AppHost.dashcam.params(2050), "liveview") >= polls + 2, 10000));

		View frontRear = live.findViewById(R.id.btn_switch_front_rear);
		tap(live, R.id.btn_switch_front_rear);
		assertTrue(AppHost.waitFor(frontRear::isSelected, 10000));
		// Switching to the rear camera sends preview_rear and hides the guideline button, and the
		// test waits for playback to resume.
		assertEquals("preview_rear", last(AppHost.dashcam.params(2049)));
		assertEquals(View.GONE, live.findViewById(R.id.btn_switch_guideline).getVisibility());
		assertTrue(AppHost.waitFor(player::isPlaying, 10000));

		View audio = live.findViewById(R.id.btn_liveview_audio);
		// Voice starts selected. A tap sends voice_rec;off and deselects the button once the
		// dashcam has the request.
		assertTrue(audio.isSelected());
		tap(live, R.id.btn_liveview_audio);
		assertTrue(AppHost.waitFor(() -> "voice_rec;off".equals(last(AppHost.dashcam.params(2049))), 10000));
		assertTrue(AppHost.waitFor(() -> !audio.isSelected(), 10000));

		// When the rear camera disconnects, the app falls back to preview_front, hides the switch
		// button and keeps playing.
		AppHost.dashcam.sendNotification("rear_cam_discon");
		assertTrue(AppHost.waitFor(() -> "preview_front".equals(last(AppHost.dashcam.params(2049)))
				&& frontRear.getVisibility() == View.GONE, 10000));
		assertTrue(!frontRear.isSelected() && player.isPlaying());
	}

	@Test
	public void dashcamShutdownClosesLiveView() {
		Activity live = openLiveView(AppHost.mainScreenConnected());
		MediaPlayer player = ReflectionHelpers.getField(live, "mediaPlayer");
		assertTrue(AppHost.waitFor(player::isPlaying, 10000));
		// A shutdown notification from the dashcam alone must finish the live view activity.
		AppHost.dashcam.sendNotification("shutdown");
		assertTrue(AppHost.waitFor(live::isFinishing, 10000));
	}

	private static Activity openLiveView(MainActivity main) {
		main.findViewById(R.id.blackbox_live_button).performClick();
		Activity live = AppHost.follow(main);
		assertTrue(live instanceof LiveViewVLCPlayer);
		return live;
	}

	/** Taps a control; while the controls are hidden, a tap on the picture first brings them back. */
	private static void tap(Activity live, int id) {
		// Alpha 0 is how the hidden state is detected. With animations off, the frame tap restores
		// the controls at once, so the click below reaches a visible control.
		if (live.findViewById(R.id.vg_liveview_controls).getAlpha() == 0) {
			live.findViewById(R.id.video_surface_frame).performClick();
		}
		live.findViewById(id).performClick();
	}

	/**
	 * Counts exact matches only, so "voice_rec;off" is not counted as "voice_rec".
	 */
	private static int count(List<String> params, String param) {
		int n = 0;
		for (String p : params) {
			n += p.equals(param) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Returns null for an empty list; callers compare with a literal's equals, which copes with
	 * that null while waiting.
	 */
	private static String last(List<String> params) {
		return params.isEmpty() ? null : params.get(params.size() - 1);
	}
}
