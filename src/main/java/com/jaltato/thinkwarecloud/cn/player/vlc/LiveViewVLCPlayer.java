/*
 * Full-screen activity that plays a dashcam's live stream through LibVLC, with overlaid controls,
 * a live info bar and lane guide lines. onStart checks the connection, fetches the device status
 * if it is missing, and calls startPlayback; startPlayback attaches the surface, opens
 * device.liveViewUrl and starts a one-second status poll, and onStop undoes this through
 * stopPlayback. LibVLC reports frame sizes to onNewVideoLayout, and updateVideoLayout then fits
 * the surface and guide overlay to the window. Controls auto-hide through hideMessage on mHandler,
 * which button handlers cancel and reschedule. Camera and audio changes go through AmbaConnection,
 * whose callbacks post back to mHandler.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.BaseActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaMessage;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Player that uses LibVLC to display the live view.
 */
public class LiveViewVLCPlayer extends BaseActivity
	implements IVLCVout.OnNewVideoLayoutListener, View.OnClickListener {
	private static final String TAG="LiveViewVLCPlayer";

	/** Message that toggles the controls after a delay.
	 * It is removed on button clicks and sent again afterwards.*/
	private final int hideMessage = 2;
	/** Delay for hiding the control*/
	private final int hideDelayMs = 5000;
		
	/**
	 * A new Timer is made on each startPolling call and cancelled in stopPlayback, because a
	 * cancelled java.util.Timer cannot schedule again.
	 */
	private Timer pollTimer;

	private FrameLayout surfaceFrame = null;
	private SurfaceView surfaceView = null;
	private RelativeLayout ldwsLayout;
	private View bonnetLine;
	private RelativeLayout controlsLayout;
	private View.OnLayoutChangeListener layoutChangeListener = null;
	private LibVLC libVlc = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * Frame size, visible size and sample aspect ratio from the latest onNewVideoLayout. All are
	 * zero until LibVLC reports, and equal sarNum and sarDen (0/0 included) are read as square
	 * pixels.
	 */
	private int videoHeight = 0;
	private int videoWidth = 0;
	private int visibleHeight = 0;
	private int visibleWidth = 0;
	private int sarNum = 0;
	private int sarDen = 0;

	private Button frontRearButton;
	private Button guidelineButton;
	/**
	 * Package-visible so AudioRecordResultListener and LiveStatusListener can set its selected
	 * state.
	 */
	Button audioButton;

	private RelativeLayout infoLayout;
	private ImageView gpsIcon;
	private TextView speedText;
	private TextView voltageText;
	private TextView dateText;
	private TextView timeText;

	/**
	 * Latest poll reply; it stays null until the first reply arrives.
	 */
	AmbaRemoteStatus.LiveView liveView;
	/**
	 * Null until DeviceStatusResponse fills it, and replaced after every camera switch;
	 * startPlayback reads front and liveViewUrl from it.
	 */
	AmbaRemoteStatus.Device device;

	/**
	 * Built with the activity on the UI thread, so posted runnables and the hide message run
	 * there.
	 */
	Handler mHandler = new ControlsTimeoutHandler(this);
	/**
	 * Starts true to match the initial layout; the hide message scheduled in onCreate flips it
	 * after 5 s.
	 */
	private boolean controlsVisible = true;
	
	/**
	 * Update texts for GPS, date, time, voltage.
	 */
	void updateLiveInfo(AmbaRemoteStatus.LiveView info) {
		this.voltageText.setText(info.voltage);
		this.speedText.setText(info.speed);
		// The date is the first ten characters and the time is characters 11 to 15, so "YYYY-MM-DD
		// HH:MM:SS" shows as "YYYY-MM-DD" and "HH:MM".
		if (info.time.length() > 10) {
			this.dateText.setText(info.time.substring(0, 10));
			this.timeText.setText(info.time.substring(11, 16));
		}
		if ("connected".equals(info.gps)) {
			this.gpsIcon.setImageResource(R.drawable.live_info_gps_connect);
		}else {  
			// Any state other than "connected" shows a blinking animation drawable, which must be
			// started explicitly.
			this.gpsIcon.setImageResource(R.drawable.gps_blink);
			((AnimationDrawable)this.gpsIcon.getDrawable()).start();
		}
	}
	/**
	 * Keeps the guideline button's selected state in step with the overlay and schedules a delayed
	 * hide. Callers in onClick have already removed any pending hide.
	 */
	private void setLdwsVisible(boolean visible) {
		ldwsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		guidelineButton.setSelected(visible);
		mHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);

	}
	private void startPolling() {
		TimerTask periodic = new LiveStatusPollTask(this);
		pollTimer = new Timer();
		// The first poll runs at once and then every 1000 ms, on the Timer's own thread.
		pollTimer.schedule(periodic, 0, 1000);
	}

	private void switchCamera(boolean forward) {
		// The dialog stays up until the restarted stream reports Playing or an error to
		// PlayerEventListener.
		ProgressDialogUtility.showProgressDialog(this, null);
		Logger.v(TAG, "Sending SwitchCam");

		AmbaConnection conn = AmbaConnection.getInstance();
		AmbaResultListener listener = new SwitchCamResultListener(this, conn);
		conn.switchCamera(forward, listener);
	}

	final void startPlayback() {
		// Returns without action while the stream is playing, so a restart must call stopPlayback
		// first, as SwitchCamRunnable does.
		if (isFinishing() || mediaPlayer.isPlaying()) {
			return;
		}
		guidelineButton.setVisibility(device.front ? View.VISIBLE : View.GONE);

		/* attach the video output and start the stream */
		IVLCVout vout = mediaPlayer.getVLCVout();
		// Views that are still attached mean an earlier start has not been undone by stopPlayback.
		if (vout.areViewsAttached()) {
			return;
		} else {
			if (surfaceView != null) {
				vout.setVideoView(surfaceView);
			}
			// Registers this activity as the new-layout listener, so LibVLC delivers frame sizes
			// to onNewVideoLayout.
			vout.attachViews(this);
			Media m = new Media(libVlc, Uri.parse(device.liveViewUrl));
			m.setHWDecoderEnabled(true, true);
			mediaPlayer.setMedia(m);
			// The player takes the media in setMedia, so the local reference is released at once;
			// LibVLC media objects are reference-counted.
			m.release();
			mediaPlayer.play();

			if (layoutChangeListener == null) {
				layoutChangeListener = new SurfaceLayoutChangeListener(this);
			}
			// Frame layout changes trigger a video relayout until stopPlayback removes the
			// listener.
			surfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
			updateCameraButtons();
			startPolling();
			ProgressDialogUtility.showProgressDialog(this, null);
		}
	}

	/**
	 * Undoes startPlayback: it detaches the layout listener, stops and detaches video, and ends
	 * polling, so a later startPlayback can attach again.
	 */
	final void stopPlayback() {
		if (layoutChangeListener != null) {
			surfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
			layoutChangeListener = null;
		}
		mediaPlayer.stop();
		IVLCVout vout = mediaPlayer.getVLCVout();
		vout.detachViews();
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	/**
	 * Called on the hide message and on surface clicks.
	 * Shows/hides the controls by animating the alpha and y position of controlsLayout and infoLayout
	 */

	final void toggleControls() {
		if (isFinishing()) {
			return;
		}
		// A pending hide is dropped so it cannot flip the controls a second time right after this
		// manual toggle.
		if (mHandler.hasMessages(hideMessage)) { 
			mHandler.removeMessages(hideMessage);
		}
		controlsVisible = !controlsVisible;
		ObjectAnimator controlsAlpha = 
				ObjectAnimator.ofFloat(controlsLayout, "alpha", controlsVisible?1.0f:0.0f);
		// Hidden controls slide up by their own height to sit just above the screen, and shown
		// controls return to y 0.
		ObjectAnimator controlsMove = 
				ObjectAnimator.ofFloat(controlsLayout, "y", controlsVisible?0:(-controlsLayout.getHeight()));
		
		//get Screen size
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int widthPx = size.x;
		int heightPx = size.y;
		
		ObjectAnimator infoAlpha = ObjectAnimator.ofFloat(infoLayout, "alpha", controlsVisible?1.0f:0.0f);
		// With a screen height of 1080 and an info bar 120 high, the bar moves to y 960 when shown
		// and to 1080, just below the screen, when hidden.
		ObjectAnimator infoMove = 
				ObjectAnimator.ofFloat(infoLayout, "y", controlsVisible?heightPx-infoLayout.getHeight():heightPx);
		
		AnimatorSet animSet = new AnimatorSet();
		//update y property of infoLayout, controlsLayout
		animSet.playTogether(controlsAlpha, infoAlpha, infoMove, controlsMove);
		animSet.start();

		// The hide is rescheduled only after showing, so hidden controls stay hidden until tapped.
		if (controlsVisible) {
			mHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);
		}
	}

	/**
	 * Runnable action of onClick for audioButton
	 * Sends the new audio recording state to the device
	 * The callback onResult(boolean isSuccess) sets 'audioButton selected'
	 */
	private void toggleAudio() {
		// The new state is the opposite of the last polled mic state: micEnabled true gives false,
		// false gives true, and no poll yet gives false.
		boolean isNewEnabled = !(liveView == null || liveView.micEnabled);
		AmbaConnection conn = AmbaConnection.getInstance();
		AmbaResultListener resultListener = new AudioRecordResultListener(this, isNewEnabled, conn);
		conn.setVoiceRecording(isNewEnabled, resultListener);
		// Restores the auto-hide that onClick cancelled before calling this method.
		mHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);
	}

	private void updateCameraButtons()
	{
		if(device != null) {
			guidelineButton.setVisibility(this.device.front ? View.VISIBLE : View.GONE);
			// Selected means the rear camera is showing; onClick reads this to choose the switch
			// direction.
			frontRearButton.setSelected(!this.device.front);
			// The switch button appears only when the device reports more than one channel.
			frontRearButton.setVisibility(this.device.channelCount > 1 ? View.VISIBLE : View.GONE);
		}
	}
	final void updateVideoLayout() {
		int screenWidth = getWindow().getDecorView().getWidth();
		int screenHeight = getWindow().getDecorView().getHeight();
		// A zero width or height means the window is not laid out yet, and the layout math below
		// needs both sizes.
		if (screenWidth * screenHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}

		/* pass the window size to the video output */
		mediaPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		// Both dimensions still at MATCH_PARENT means no size has been applied yet, so LibVLC's
		// aspect ratio and scale are reset to their defaults.
		if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			/* reset aspect ratio and scale */
			mediaPlayer.setAspectRatio(null);
			mediaPlayer.setScale(0);
		}

		double dw = screenWidth, dh = screenHeight;
		final boolean isPortrait = this.getResources().getConfiguration().orientation
			== Configuration.ORIENTATION_PORTRAIT;

		// The window and configuration can disagree during rotation; a 1080x1920 window while the
		// configuration says landscape is swapped to 1920x1080.
		if (screenWidth > screenHeight && isPortrait || screenWidth < screenHeight && !isPortrait) {
			dw = screenHeight;
			dh = screenWidth;
		}

		// compute the aspect ratio
		double ar, vw;
		// A 1280x720 picture with a 1:1 ratio gives ar 1.78, while 720x576 with a 4:3 ratio widens
		// to 960 and gives ar 1.67.
		if (sarDen == sarNum) {
			/* No indication about the density, assuming 1:1 */
			vw = visibleWidth;
			ar = (double) visibleWidth / visibleHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = visibleWidth * (double) sarNum / sarDen;
			ar = vw / visibleHeight;
		}

		// compute the display aspect ratio
		double dar = dw / dh;

		// The video is fitted inside the window: on a 2000x1080 screen, dar 1.85 exceeds ar 1.78,
		// so the height stays 1080 and the width becomes 1920.
		if (dar < ar) dh = dw / ar;
		else dw = dh * ar;

		// set display size
		lp.width = (int) Math.ceil(dw * videoWidth / visibleWidth);
		lp.height = (int) Math.ceil(dh * videoHeight / visibleHeight);
		surfaceView.setLayoutParams(lp);

		// size the LDWS overlay to match the video
		lp = ldwsLayout.getLayoutParams();
		lp.width = (int) Math.ceil(dw * videoWidth / visibleWidth);
		lp.height = (int) Math.ceil(dh * videoHeight / visibleHeight);
		ldwsLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)bonnetLine.getLayoutParams();
		// The bonnet line sits 18% of the overlay height above its bottom, for example 194 px for
		// a height of 1080.
		lp2.bottomMargin = (int)(lp.height * 0.18f);
		bonnetLine.setLayoutParams(lp2);

		// Guide lines are shown only when the user preference is on and the front camera is
		// active.
		if(RuntimeEnv.getInstance(this).getLDWSLineYn() && this.device.front) {
			setLdwsVisible(true);
		} else {
			setLdwsVisible(false);
		}
        
		surfaceView.invalidate();
	}
	@Override
	public void onAmbaStateChanged() {
		Enums.AmbaConnectionState currentState = AmbaConnection.getInstance().getConnectionState();
		Logger.v(TAG, "onAmbaStateChanged: " + currentState);
		// Only a full disconnect closes the player; other state changes are ignored here.
		if (currentState == Enums.AmbaConnectionState.NotConnected) {
			finish();
			return;
		}
	}
	@Override
	public void onClick(View v) {
		// while the controls are hidden, a click only shows them again
		switch (v.getId()) {
		case R.id.btn_liveview_back:
			if (!controlsVisible) {
				break;
			}
			finish();
			return;
		case R.id.btn_switch_front_rear:
			if (!controlsVisible) {
				break;
			}
			if (mHandler.hasMessages(hideMessage)) {
				mHandler.removeMessages(hideMessage);
			}
			// The button is selected while the rear camera shows, so a selected button switches to
			// the front camera. The resulting SwitchCamRunnable flips the controls and restarts
			// the stream.
			boolean nextMode = frontRearButton.isSelected();
			if (nextMode) {
				switchCamera(true);
				guidelineButton.setVisibility(View.VISIBLE);
			} else {
				switchCamera(false);
				setLdwsVisible(false);
				guidelineButton.setVisibility(View.GONE);
			}
			return;
		case R.id.btn_switch_guideline:
			if (!controlsVisible) {
				break;
			}
			if (mHandler.hasMessages(hideMessage)) {
				mHandler.removeMessages(hideMessage);
			}
			// Flips the stored guideline preference and the overlay together; setLdwsVisible also
			// reschedules the hide.
			if (RuntimeEnv.getInstance(this).getLDWSLineYn() == true) {
				setLdwsVisible(false);
				RuntimeEnv.getInstance(this).setLDWSLineYn(false);
			} else {
				setLdwsVisible(true);
				RuntimeEnv.getInstance(this).setLDWSLineYn(true);
			}
			return;
		case R.id.btn_liveview_audio:
			if (!controlsVisible) {
				break;
			}
			if (mHandler.hasMessages(hideMessage)) {
				mHandler.removeMessages(hideMessage);
			}
			toggleAudio();
			return;
		default:
			return;
		}
		toggleControls();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.AppFullscreenTheme);
		setContentView(R.layout.activity_liveview_vlcplayer);

		ArrayList<String> vlcOptions = new ArrayList<>();
		// "-vvv" turns on verbose LibVLC logging, and the vout option selects Android's display
		// output.
		vlcOptions.add("-vvv");
		vlcOptions.add("--vout=android-display");
		libVlc = new LibVLC(this, vlcOptions);
		mediaPlayer = new MediaPlayer(libVlc);
		// Media events dismiss the progress dialog, stop playback at end of stream, or close the
		// activity on error.
		mediaPlayer.setEventListener(new PlayerEventListener(this));

		surfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
		surfaceFrame.setOnClickListener(new SurfaceClickListener(this));
		surfaceView = (SurfaceView) findViewById(R.id.video_surface_view);
		ldwsLayout = (RelativeLayout)findViewById(R.id.ldws_layout);
		bonnetLine = findViewById(R.id.ldws_bonnet_line);
		controlsLayout = (RelativeLayout) findViewById(R.id.vg_liveview_controls);
		findViewById(R.id.btn_liveview_back).setOnClickListener(this);

		this.audioButton = (Button) findViewById(R.id.btn_liveview_audio);
		this.frontRearButton = (Button) findViewById(R.id.btn_switch_front_rear);
		this.guidelineButton = (Button) findViewById(R.id.btn_switch_guideline);
		this.infoLayout = (RelativeLayout) findViewById(R.id.vg_live_info);
		this.gpsIcon = (ImageView) findViewById(R.id.iv_live_gps_state);
		this.speedText = (TextView) findViewById(R.id.tv_live_speed);
		this.voltageText = (TextView) findViewById(R.id.tv_live_voltage);
		this.dateText = (TextView) findViewById(R.id.tv_live_date);
		this.timeText = (TextView) findViewById(R.id.tv_live_time);

		this.frontRearButton.setOnClickListener(this);
		this.guidelineButton.setOnClickListener(this);
		this.audioButton.setOnClickListener(this);

		Util.applyTypefaceRecursive(
			(ViewGroup)getWindow().getDecorView().getRootView(),
			RuntimeEnv.getInstance(this).getTypeface()
		);

		// The controls start visible and auto-hide 5 s after creation unless the user interacts
		// with them.
		mHandler.sendEmptyMessageDelayed(hideMessage, hideDelayMs);

		// The default result is OK; a Timeout notification later replaces it with 100.
		setResult(Activity.RESULT_OK);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The media player is released before the LibVLC instance it was created from.
		if(mediaPlayer != null) {
			mediaPlayer.release();
		}
		if(libVlc != null) {
			libVlc.release();
		}
		AmbaConnection conn = AmbaConnection.getInstance();
		// Ends live mode on the device as the player closes, with no result callback.
		if(conn!=null)
			conn.stopLiveMode(null);
	}

	@Override
	public void onGeneralNotification(Enums.AmbaNotification reason) {
		switch (reason) {
		case RearCamDisconnection:
			Logger.w(TAG, "RearCamDisconnection");
			// Loss of the rear camera forces a switch to the front and hides the front/rear button
			// if only one channel remains.
			switchCamera(true);
			updateCameraButtons();
			break;
		case Timeout:
			// Result code 100 tells the caller that the activity closed because of a timeout
			// rather than a normal exit.
			setResult(100);
			finish();
			break;
		}
	}

	/* IVLCVout.OnNewVideoLayoutListener - Called when video's resolution has changed */
	@Override
	public void onNewVideoLayout(IVLCVout vlcVout, int width, int height,
		int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		Logger.d(TAG, "onNewVideoLayout(" +
			width + ", " + height + ", " + 
			visibleWidth + ", " + visibleHeight + ", " + 
			sarNum + ", " + sarDen + ")");

		this.videoWidth = width;
		this.videoHeight = height;
		this.visibleWidth = visibleWidth;
		this.visibleHeight = visibleHeight;
		this.sarNum = sarNum;
		this.sarDen = sarDen;

		// The stored sizes feed updateVideoLayout, so the surface is resized each time the
		// stream's resolution changes.
		updateVideoLayout();
	}
	@Override
	protected void onStart() {
		super.onStart();

		AmbaConnection conn = AmbaConnection.getInstance();
		// Playback needs either connection state; otherwise the activity closes before touching
		// LibVLC.
		if (conn.getConnectionState() != Enums.AmbaConnectionState.Connected &&
				conn.getConnectionState() != Enums.AmbaConnectionState.ClientConnected) {
			Logger.e(TAG, "LiveViewVLCPlayer.onResume() while connectioState is not Connected");
			finish();
			return;
		}
		// The first start waits for the device status because startPlayback needs device.front and
		// device.liveViewUrl; later starts reuse the stored device.
		if(device == null) {
			AmbaMessage.AmbaResponseBlock listener = new DeviceStatusResponse(this, conn);
			conn.getStatus("device", listener);
		} else {
			startPlayback();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onStart so that each start attaches views and polling that the next stop
		// tears down.
		stopPlayback();
	}
}
