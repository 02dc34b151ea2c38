/*
 * Full-screen activity that plays a dashcam recording with LibVLC, either streamed over RTSP from
 * the connected camera or read from the phone's local save directory. On creation it binds the
 * controls, takes the camera host from the device status when the camera is connected, reads clip
 * name, index, item list and flags from the launching intent, resolves the clip's URL and posts
 * the first play one second later. startPlayback builds a fresh LibVLC and MediaPlayer for each
 * clip, and PlayerEventListener drives the shared playerState, time labels, progress bar and
 * auto-advance from VLC events. Previous/next buttons and the end of a clip move currentIndex
 * through the item list and reload through loadCurrentItem, while mHandler fades the overlay
 * controls out five seconds after interactions. Lifecycle and connection callbacks pause, resume
 * or release the player and close the screen on timeout or disconnect.
 */
package com.jaltato.thinkwarecloud.cn.player.vlc;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.BaseActivity;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.AmbaResultListener;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.model.function.ModelFunction;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ParcelableObject;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Registered as the VLC video-layout listener through attachViews, as the click listener of the
 * player buttons and as the cancel listener of the progress dialog.
 */
public class VlcPlayer extends BaseActivity
    implements IVLCVout.OnNewVideoLayoutListener, View.OnClickListener, DialogInterface.OnCancelListener {

  private final String TAG = VlcPlayer.class.getSimpleName();

  /**
   * Camera SD-card folder names, used as the middle segment of RTSP_URL_FORMAT; resolveVideoUrl
   * picks one from the clip's three-letter file-name prefix.
   */
  private static String contRecType = "cont_rec";
  private static String evtRecType = "evt_rec";
  private static String parkingRecType = "parking_rec";
  private static String motionTimelapseRecType = "motion_timelapse_rec";
  private static String manualRecType = "manual_rec";
  private static String motionRecType = "motion_rec";
  private static final String RTSP_URL_FORMAT = "rtsp://%s/tmp/SD0/%s/%s";

  /**
   * mHandler acts on msgHide; hideDelayMs is the delay in milliseconds after which the overlay
   * controls fade out.
   */
  private final int msgHide = 1;
  private final int msgTick = 2;
  private final long tickIntervalMs = 1000;
  private final int hideDelayMs = 5000;

  public static final String VIDEO_REMOTE_PATH = "VideoRemotePath";
  public static final String VIDEO_INDEX = "VideoIndex";
  public static final String VIDEO_POSITION = "VideoPosition";
  public static final String VIDEO_FULL_PATH = "VideoFullPath";
  public static final String VIDEO_LIST_INDEX = "VideoListIndex";
  public static final String REC_ITEM_LIST = "RecItemList";
  public static final String STORAGE_TYPE = "StorageType";
  public static final String EXTRA_INT_START_POS = "extra_start_pos";

  /**
   * Set as the activity result when the camera connection reports a timeout, so the caller can
   * tell this exit apart.
   */
  public static final int RESULT_CODE_TIMEOUT = 100;
  public static final String VIDEO_SAVE_PATH = "VideoSavePath";

  /**
   * connectDevice reads PARAM_VIDEO_PATH, PARAM_REMOTE_CHECK and PARAM_VIDEO_NAME from the
   * launching intent.
   */
  public static final String PARAM_VIDEO_PATH = "videoPath";
  public static final String PARAM_REMOTE_CHECK = "remoteParamCheck";
  public static final String PARAM_VIDEO_PATH_CHECK = "videoPathCheck";
  public static final String PARAM_VIDEO_NAME = "videoName";

  public static final String LOW_FRAME_RATE = "low_frame_rate";
  /**
   * Only the exact value "low" switches startPlayback to its low-latency options; it is copied
   * from the LOW_FRAME_RATE extra, so it may be null, which TextUtils.isEmpty treats as empty.
   */
  private String frameRateMode = "";

  /**
   * videoUrl is the source handed to startPlayback: an RTSP URL, a download URL or a local file
   * path; videoName is the camera file name that selects the RTSP folder.
   */
  String videoUrl = "";
  String videoName = "";

  /**
   * remoteMode makes loadCurrentItem use each item's recordDownUrl and makes resolveVideoUrl leave
   * camera items alone; controlsVisible is the state setToggleControls animates toward, starting
   * as shown.
   */
  boolean remoteMode = false;
  boolean controlsVisible = true;

  private TextView currentTimeText, totalTimeText;
  private Button backButton, forwardButton, previousButton;
  ImageView startButton;
  private SeekBar progressBar;
  private SurfaceView surfaceView;

  private RelativeLayout progressParent;
  private RelativeLayout topControls;
  private RelativeLayout bottomControls;
  TextView videoNameText;

  /**
   * Both are rebuilt for every clip by startPlayback and set back to null by releasePlayer; play()
   * treats a null libVlc as no player built yet.
   */
  MediaPlayer mediaPlayer = null;
  private LibVLC libVlc;

  /**
   * Camera host without scheme or path, derived in connectDevice; it stays null when the camera is
   * not connected.
   */
  String liveViewHost = null;
  /**
   * Position in items of the clip being shown; -1, the intent default, means no list entry, which
   * disables previous and keeps the intent's own path.
   */
  int initialIndex;
  int currentIndex;

  int pendingSeek = -1;
  private boolean resumeOnPlay = false;
  /**
   * VLC position as a 0..1 fraction, saved on pause and restored on play; resumeOnPlay marks that
   * pausePlayback found the player not playing, so togglePlayback may restart it from
   * NothingSpecial.
   */
  float savedPosition = -1f;
  /**
   * Becomes true on the first Vout event; until then seek-bar drags are ignored.
   */
  private boolean seekable = false;

  private int pendingRetries = 0;
  private Timer hideTimer = null;

  /**
   * Always starts from a released player, so calling it for the next clip drops the old LibVLC and
   * MediaPlayer first. Whether the current item is downloaded decides both the option set and how
   * the Media is built.
   */
  private void startPlayback(String videoUrlIn) {
    releasePlayer();

    boolean downloaded = isCurrentDownloaded();
    try {
      ArrayList<String> vlcOptions = new ArrayList<>();
      String bufferOption;

      // Streaming from the camera adds RTSP frame buffering, subtitle and playlist suppression and
      // stops at the end; a local file gets only the audio options, with verbose logging as its
      // last option.
      if (!downloaded) {
        vlcOptions.add("--no-sub-autodetect-file");
        vlcOptions.add("--no-playlist-autostart");
        vlcOptions.add("--aout=opensles");
        vlcOptions.add("--audio-time-stretch");
        vlcOptions.add("-vvv");
        vlcOptions.add("--no-auto-preparse");
        vlcOptions.add("--play-and-stop");
        bufferOption = "--rtsp-frame-buffer-size=400000";
      } else {
        vlcOptions.add("--aout=opensles");
        vlcOptions.add("--audio-time-stretch");
        bufferOption = "-vvv";
      }
      vlcOptions.add(bufferOption);

      // Low frame-rate clips keep late frames instead of dropping or skipping them.
      if (!TextUtils.isEmpty(frameRateMode) && TextUtils.equals(frameRateMode, "low")) {
        vlcOptions.add("--no-drop-late-frames");
        vlcOptions.add("--no-skip-frames");
      }

      libVlc = new LibVLC(this, vlcOptions);
      mediaPlayer = new MediaPlayer(libVlc);
      mediaPlayer.setEventListener(playerEventListener);

      // attachViews(this) hooks this activity in as OnNewVideoLayoutListener, so onNewVideoLayout
      // later fits the surface to the video; the window size starts at the full decor size.
      final IVLCVout vlcout = mediaPlayer.getVLCVout();
      vlcout.setVideoView(surfaceView);
      vlcout.addCallback(new IVLCVout.Callback() {
        @Override
        public void onSurfacesCreated(IVLCVout vlcVout) {
        }

        @Override
        public void onSurfacesDestroyed(IVLCVout vlcVout) {
        }
      });
      vlcout.attachViews(this);
      vlcout.setWindowSize(
          getWindow().getDecorView().getWidth(),
          getWindow().getDecorView().getHeight());

      Media media;
      // A stream URL is parsed as a Uri, while a downloaded clip is opened through the path
      // constructor.
      if (!downloaded) {
        media = new Media(libVlc, Uri.parse(videoUrlIn));
      } else {
        media = new Media(libVlc, videoUrlIn);
      }

      media.setHWDecoderEnabled(true, true);
      // File and TCP caching drop to zero and RTSP and network caching to 1000 ms, with clock
      // synchronisation relaxed, for low frame-rate clips.
      if (!TextUtils.isEmpty(frameRateMode) && TextUtils.equals(frameRateMode, "low")) {
        media.addOption(":file-caching=0");
        media.addOption(":tcp-caching=0");
        media.addOption(":rtsp-caching=1000");
        media.addOption(":network-caching=1000");
        media.addOption(":clock-jitter=5000");
        media.addOption(":clock-synchro=0");
      }

      mediaPlayer.setMedia(media);
      // The media has been handed to the player, so this local handle is released at once.
      media.release();

      // Downloaded clips show the seek bar and reattach its listener; bindViews attached it once
      // already.
      if (downloaded) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      releasePlayer();
      finish();
    }
  }

  /**
   * Turns milliseconds into HH:MM:SS with two-digit fields. 3725000 ms gives 3725 s: seconds 5
   * become "05", 62 minutes become "02" and 1 hour "01", so "01:02:05". Under a minute, as 45000
   * ms, only seconds are set: "00:00:45". Hours are taken modulo 60 too, and VLC's -1 for an
   * unknown length divides to 0 and shows "00:00:00".
   */
  private String formatTime(int ms) {
    int totalS = ms / 1000;

    String secStr = "00";
    String minStr = "00";
    String hourStr = "00";

    if (totalS >= 60) {
      secStr = String.valueOf(totalS % 60);
      if (secStr.length() != 2) {
        secStr = "0" + secStr;
      }

      int totalM = totalS / 60;
      if (totalM >= 60) {
        minStr = String.valueOf(totalM % 60);
        if (minStr.length() != 2) {
          minStr = "0" + minStr;
        }

        int totalH = totalM / 60;
        hourStr = String.valueOf(totalH % 60);
        if (hourStr.length() != 2) {
          hourStr = "0" + hourStr;
        }
      } else {
        minStr = String.valueOf(totalM);
        if (minStr.length() != 2) {
          minStr = "0" + minStr;
        }
      }
    } else {
      secStr = String.valueOf(totalS);
      if (secStr.length() != 2) {
        secStr = "0" + secStr;
      }
    }

    return new StringBuilder().append(hourStr).append(":").append(minStr).append(":").append(secStr).toString();
  }

  /**
   * Runs on the activity's thread; besides msgHide it carries the delayed play, reload and
   * auto-advance runnables, all of which removeCallbacksAndMessages(null) cancels.
   */
  Handler mHandler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {

      switch (msg.what) {

        case msgHide:
          // hide the controls after a period without interaction
          if (controlsVisible) {
            controlsVisible = false;
            setToggleControls();
          }
          break;
        default:
          break;
      }
      return true;
    }
  });

  /**
   * Follows VLC events; it stays INITIALIZING until the first Playing event, and onPause, onResume
   * and onDestroy skip their player work while it does.
   */
  PlayerState playerState = PlayerState.INITIALIZING;

  /**
   * Must run before connectDevice, which writes the title and enables the navigation buttons
   * through these views.
   */
  private void bindViews() {
    topControls = (RelativeLayout) findViewById(R.id.vlc_player_controls_top);
    backButton = (Button) findViewById(R.id.btn_back);
    backButton.setOnClickListener(this);
    videoNameText = (TextView) findViewById(R.id.text_video_name);

    bottomControls = (RelativeLayout) findViewById(R.id.vlc_player_controls_bottom);
    currentTimeText = (TextView) findViewById(R.id.text_current_time);
    totalTimeText = (TextView) findViewById(R.id.text_total_time);

    previousButton = (Button) findViewById(R.id.btn_player_before);
    previousButton.setOnClickListener(this);

    forwardButton = (Button) findViewById(R.id.btn_player_forwad);
    forwardButton.setOnClickListener(this);

    startButton = (ImageView) findViewById(R.id.btn_player_start);
    startButton.setSelected(true);
    startButton.setOnClickListener(this);

    surfaceView = (SurfaceView) findViewById(R.id.vlc_texture_view);

    // Any tap on the video frame flips the controls; returning true consumes every touch event
    // there.
    findViewById(R.id.vlc_texture_view_frame).setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          controlsVisible = !controlsVisible;
          setToggleControls();
        }
        return true;
      }
    });

    progressParent = (RelativeLayout) findViewById(R.id.player_progress_parent);

    progressBar = (SeekBar) findViewById(R.id.player_progress);
    progressBar.setOnSeekBarChangeListener(seekBarListener);
  }

  /**
   * Builds videoUrl for the item at currentIndex. Downloaded items map to the local save directory
   * plus the file name. Camera files map to an RTSP path on liveViewHost, with the SD-card folder
   * chosen from the file-name prefix. An empty name, an index outside the list, remote mode or an
   * unknown prefix leaves videoUrl unchanged.
   */
  private void resolveVideoUrl(String v) {
    if (TextUtils.isEmpty(v)) {
      return;
    }

    if (items.size() > 0) {
      // Only an index inside the list picks an item; the -1 default keeps the intent's path.
      if (currentIndex >= 0 && currentIndex < items.size()) {
        if (items.get(currentIndex).mItem.downloaded) {
          videoUrl = AmbaFile.getLocalSaveDirectory() + items.get(currentIndex).mItem.file;
        } else {
          if (remoteMode) {
            return;
          }
          videoName = v;
          if (v.startsWith("REC")) {
            videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, contRecType, v);
          } else if (v.startsWith("EVT")) {
            videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, evtRecType, v);
          } else if (v.startsWith("PAK")) {
            videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, parkingRecType, v);
          } else if (v.startsWith("MOT")) {
            // Motion clips go to motion_rec when ModelFunction's supportsOnlyParkinMotion() is
            // true, and otherwise share the timelapse folder.
            if (ModelFunction.get().supportsOnlyParkinMotion()) {
              videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, motionRecType, v);
            } else {
              videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, motionTimelapseRecType, v);
            }
          } else if (v.startsWith("MAN")) {
            videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, manualRecType, v);
          } else if (v.startsWith("TIM")) {
            videoUrl = String.format(RTSP_URL_FORMAT, liveViewHost, motionTimelapseRecType, v);
          } else {
            return;
          }
        }
      }
    }
  }

  private String parentDirectory(String v) {
    return v.substring(0, v.lastIndexOf("/") + 1);
  }

  AmbaConnection connection;
  AmbaRemoteStatus.Device deviceStatus;

  /**
   * Sets the screen up: with Connected or ClientConnected it first needs a device status for the
   * camera host, then loads the intent data, resolves the URL and posts the first play. In any
   * other connection state it skips the host and goes straight to the intent data.
   */
  private void connectDevice() {
    connection = AmbaConnection.getInstance();

    if (connection.getConnectionState()
        .equals(Enums.AmbaConnectionState.Connected) || connection.getConnectionState()
        .equals(Enums.AmbaConnectionState.ClientConnected)) {
      deviceStatus = connection.getCachedDeviceStatus();

      // With no cached status, the status is fetched first: the callback sets the screen up from
      // the cached status it brings, or closes the screen on error.
      if (deviceStatus == null) {
        connection.updateDeviceStatus(new AmbaResultListener() {
          @Override
          public void onResult(boolean success) {
            if (!success) {
              finish();
            } else {
              connectDevice();
            }
          }
        });
        return;
      } else {
        liveViewHost = deviceStatus.liveViewUrl;
        int ilv = liveViewHost.lastIndexOf("/");
        liveViewHost = liveViewHost.substring(0, ilv);
        liveViewHost = liveViewHost.replace("rtsp://", "");
      }
    }
    files = new ArrayList<>();
    items = new ArrayList<>();
    Intent intent = getIntent();
    if (intent != null) {
      initialIndex = intent.getIntExtra(VIDEO_INDEX, -1);
      currentIndex = initialIndex;

      String vPath = intent.getStringExtra(PARAM_VIDEO_PATH);
      String vName = intent.getStringExtra(PARAM_VIDEO_NAME);
      String lowFrameRate = intent.getStringExtra(LOW_FRAME_RATE);
      boolean isRemoteParam = intent.getBooleanExtra(PARAM_REMOTE_CHECK, false);

      videoUrl = vPath;
      videoName = vName;
      frameRateMode = lowFrameRate;
      remoteMode = isRemoteParam;

      // The title is the part between the first underscore and the last dot: REC_clip1.mp4 shows
      // clip1.
      String currName = videoName.substring(videoName.indexOf("_") + 1, videoName.lastIndexOf("."));
      videoNameText.setText(currName);

      // The clip list arrives wrapped in a ParcelableObject under "parcel"; without it items stays
      // empty and only the intent's own path is played.
      ParcelableObject obj = intent.getParcelableExtra("parcel");
      if (obj != null) {
        ArrayList<ListItem> o = (ArrayList<ListItem>) obj.getObject();
        items.addAll(o);
      }

      updateNavigationButtons();
    }

    resolveVideoUrl(videoName);

    // play() runs one second later on mHandler; onBackPressed and onDestroy remove it if the
    // screen closes first.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        play();
      }
    }, 1000);

  }

  /**
   * False for an index outside the list, including the -1 default, so the intent's own path is
   * then played as a stream.
   */
  private boolean isCurrentDownloaded() {
    return (currentIndex >= 0 && items != null && currentIndex < items.size())
        && items.get(currentIndex).mItem.downloaded;
  }

  /**
   * Seek-bar progress is in milliseconds, since play() and the Playing event set its max to the
   * clip length; a user drag divides by the length to get VLC's 0..1 position, so 30000 of 120000
   * gives 0.25.
   */
  private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
      if (fromUser) {
        if (seekable && mediaPlayer != null) {
          savedPosition = (float) progress / mediaPlayer.getLength();
          mediaPlayer.setPosition(savedPosition);
        }
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
  };

  /**
   * items comes from the intent parcel and is indexed by currentIndex; both lists are created
   * empty in connectDevice.
   */
  ArrayList<AmbaFile> files;
  ArrayList<ListItem> items;

  /**
   * Called from onPause: cancels the pending hide, hides the controls and records the position for
   * a later restart. A player found not playing is flagged with resumeOnPlay.
   */
  private void pausePlayback() {
    if (mHandler.hasMessages(msgHide)) {
      mHandler.removeMessages(msgHide);
    }

    controlsVisible = false;
    setToggleControls();

    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      Logger.d(TAG, ">>>>>>>>>>>>>>>>>>>>>> playing state");
      // save state before pausing
      savedPosition = mediaPlayer.getPosition();
      mediaPlayer.pause();
    } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
      Logger.d(TAG, ">>>>>>>>>>>>>>>>>>>>>> pause state");
      savedPosition = mediaPlayer.getPosition();
      resumeOnPlay = true;
    }
  }

  /**
   * Builds the player only when none exists, so after loadCurrentItem's own startPlayback it just
   * starts the new clip. The length read here can still be unknown; the Playing event sets the max
   * again.
   */
  final void play() {

    if (libVlc == null) {
      startPlayback(videoUrl);
    }

    progressBar.setMax((int) mediaPlayer.getLength());

    // Progress restarts at zero except when resuming from PAUSED or STOPPED, where the bar keeps
    // its place.
    if (!playerState.equals(PlayerState.PAUSED) && !playerState.equals(PlayerState.STOPPED)) {
      progressBar.setProgress(0);
    }
    mediaPlayer.play();
    startButton.setSelected(true);
    mHandler.sendEmptyMessageDelayed(msgHide, hideDelayMs);
  }

  /**
   * Forward is off on the last item, and for an empty list at index -1 since size() - 1 is then
   * -1; previous is off at index 0 or below.
   */
  final void updateNavigationButtons() {
    if (currentIndex == items.size() - 1) {
      forwardButton.setEnabled(false);
    } else {
      forwardButton.setEnabled(true);
    }

    if (currentIndex == 0 || currentIndex < 0) {
      previousButton.setEnabled(false);
    } else {
      previousButton.setEnabled(true);
    }
  }

  /**
   * Stops and detaches the video output before releasing the player, then releases LibVLC; both
   * fields go back to null so play() and startPlayback rebuild. A second call finds both null and
   * only resets the scale fields, and a failure while releasing closes the screen.
   */
  final void releasePlayer() {
    try {
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.detachViews();
        mediaPlayer.release();
        mediaPlayer = null;
      }

      if (libVlc != null) {
        libVlc.release();
        libVlc = null;
      }

      if (layoutChangeListener != null) {
        surfaceView.removeOnLayoutChangeListener(layoutChangeListener);
        layoutChangeListener = null;
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      finish();
    }

    scaleWidth = 0;
    scaleHeight = 0;
  }

  /**
   * Switches to the item at currentIndex after onClick or the end-of-clip runnable has moved the
   * index; the navigation buttons are disabled at the list ends and the auto-advance checks the
   * size first.
   */
  private void loadCurrentItem() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }

    resumeOnPlay = false;
    ProgressDialogUtility.showProgressDialog(this, this);

    if (items.get(currentIndex) != null) {
      if (items.get(currentIndex).mItem.downloaded) {
        videoUrl = AmbaFile.getLocalSaveDirectory() + items.get(currentIndex).mItem.file;
      } else {
        if (remoteMode) {
          videoUrl = items.get(currentIndex).mItem.recordDownUrl;
        } else {
          resolveVideoUrl(Util.getFilename(items.get(currentIndex).mItem.path));
          videoUrl = parentDirectory(videoUrl) + items.get(currentIndex).mItem.file;
        }
      }

      String currName = items.get(currentIndex).mItem.file
          .substring(items.get(currentIndex).mItem.file.indexOf("_") + 1,
              items.get(currentIndex).mItem.file.lastIndexOf("."));
      videoNameText.setText(currName);

      updateNavigationButtons();

      // Two seconds later startPlayback releases the old player and builds one for the new URL,
      // and play() then finds libVlc set and only starts playback.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          startPlayback(videoUrl);
          play();
        }
      }, 2000);
    }
    mHandler.sendEmptyMessageDelayed(msgHide, hideDelayMs);
  }

  /**
   * Decides from VLC's own state, held in a local that hides the playerState field, hence
   * this.playerState below. Playing pauses and saves the position; Paused or Stopped restarts and
   * seeks back to savedPosition, with the progress dialog up until the Playing event dismisses it;
   * NothingSpecial restarts only when resumeOnPlay is set.
   */
  private void togglePlayback() {
    int playerState = mediaPlayer.getPlayerState();

    if (playerState == MediaPlayer.State.Playing) {
      startButton.setSelected(false);

      savedPosition = mediaPlayer.getPosition();
      mediaPlayer.pause();

      this.playerState = PlayerState.PAUSED;

    } else if (playerState == MediaPlayer.State.Paused
        || playerState == MediaPlayer.State.Stopped) {

      startButton.setSelected(true);
      ProgressDialogUtility.showProgressDialog(this, this);

      mediaPlayer.play();
      mediaPlayer.setPosition(savedPosition);

    } else if (playerState == MediaPlayer.State.NothingSpecial) {

      startButton.setSelected(true);
      ProgressDialogUtility.showProgressDialog(this, this);

      if (resumeOnPlay) {
        mediaPlayer.play();
        mediaPlayer.setPosition(savedPosition);
        resumeOnPlay = false;
      }
    }

    mHandler.sendEmptyMessageDelayed(msgHide, hideDelayMs);
  }

  private void resizeSurface() {
    int screenWidth = getWindow().getDecorView().getWidth();
    int screenHeight = getWindow().getDecorView().getHeight();

    if ((screenWidth * screenHeight) == 0) {
      Log.e(TAG, "Invalid surface size");
      return;
    }

    // get screen size
    double w = screenWidth;
    double h = screenHeight;

    // swap the dimensions so that they match the current orientation
    boolean isPortrait =
        getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    if ((w > h && isPortrait) ||
        (w < h && !isPortrait)) {
      w = h;
      h = screenWidth;
    }

    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
    if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
     mediaPlayer.setAspectRatio(null);
     mediaPlayer.setScale(0);
    }

    final double aspectRatio;
    if (sarNum == sarDen) {
      aspectRatio = (double) videoWidth / (double) videoHeight;
    } else {
      aspectRatio = (double) videoWidth * sarDen / sarNum / videoHeight;
    }

    if (w / h < aspectRatio) {
      h = w / aspectRatio;
    } else {
      w = h * aspectRatio;
    }

    // video size
    lp.width = (int) Math.ceil((w * scaleWidth) / videoWidth);
    lp.height = (int) Math.ceil((h * scaleHeight) / videoHeight);
    surfaceView.setLayoutParams(lp);
    mediaPlayer.getVLCVout().setWindowSize(lp.width, lp.height);
    surfaceView.invalidate();
  }

  /**
   * Animates both bars together: shown means opaque, with the top bar at y 0 and the bottom bar
   * flush with the display's bottom edge; hidden means transparent, the top bar moved up by the
   * title height and the bottom bar placed at y equal to the display height.
   */
  protected void setToggleControls() {
    final int titleHeight = getResources().getDimensionPixelSize(R.dimen.video_player_title_height);
    ObjectAnimator alphaTop =
        ObjectAnimator.ofFloat(topControls, "alpha", controlsVisible ? 1f : 0f);
    ObjectAnimator alphaControl =
        ObjectAnimator.ofFloat(bottomControls, "alpha", controlsVisible ? 1f : 0f);

    ObjectAnimator transTop = ObjectAnimator.ofFloat(topControls, "y", controlsVisible ? 0 :
            -titleHeight
    );

    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    int height = size.y;

    ObjectAnimator transBottom =
        ObjectAnimator.ofFloat(bottomControls, "y", controlsVisible ? height
            - bottomControls.getHeight() : height);

    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alphaTop, transTop, alphaControl, transBottom);
    animatorSet.start();
  }

  /**
   * The event listener and togglePlayback set STREAMING, PAUSED, STOPPED and ERROR; lifecycle
   * callbacks test for INITIALIZING, PAUSED and STOPPED.
   */
  enum PlayerState {
    INITIALIZING,
    WAIT_FOR_VIDEO,
    STREAMING,
    SWITCHING,
    FINALIZING,
    STOPPED,
    FINISHED,
    ERROR,
    PAUSED
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Neither a posted play nor the auto-advance after a clip's end runs for a screen that is left.
    mHandler.removeCallbacksAndMessages(null);
    // While still initializing, the default back handling finishes the screen; a player that the
    // first play has built already is released all the same.
    if (playerState == PlayerState.INITIALIZING) {
      releasePlayer();
      return;
    }
    releasePlayer();
    finish();
  }

  /**
   * A Timeout from the camera connection ends playback with RESULT_CODE_TIMEOUT as the activity
   * result; other notifications are ignored.
   */
  @Override
  public void onGeneralNotification(Enums.AmbaNotification notification) {
    switch (notification) {
      case Timeout:
        setResult(RESULT_CODE_TIMEOUT);
        releasePlayer();
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Losing the connection closes the screen unless it is already finishing; other states are only
   * logged.
   */
  @Override
  public void onAmbaStateChanged() {
    Enums.AmbaConnectionState state = connection.getConnectionState();
    if (state == Enums.AmbaConnectionState.NotConnected) {
      if (!isFinishing()) {
        releasePlayer();
        finish();
      }
    } else {
      Logger.v(TAG, "onAmbaStateChanged: " + state);
    }
  }

  /**
   * Previous and next move currentIndex by one and reload; each button case first drops a pending
   * hide, since loadCurrentItem and togglePlayback schedule a fresh one.
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_back:
        onBackPressed();
        break;
      case R.id.btn_player_before:
        if (mHandler.hasMessages(msgHide)) {
          mHandler.removeMessages(msgHide);
        }
        currentIndex = currentIndex - 1;
        loadCurrentItem();
        break;
      case R.id.btn_player_forwad:
        if (mHandler.hasMessages(msgHide)) {
          mHandler.removeMessages(msgHide);
        }
        currentIndex = currentIndex + 1;
        loadCurrentItem();
        break;
      case R.id.btn_player_start:
        if (mHandler.hasMessages(msgHide)) {
          mHandler.removeMessages(msgHide);
        }
        togglePlayback();
        break;
    }
  }

  /**
   * Width and height are read crosswise from the surface, so a 1080x1920 surface passes 1920x1080
   * to VLC; a zero side skips the update.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (mediaPlayer == null) {
      return;
    }

    float screenWidth = surfaceView.getHeight();
    float screenHeight = surfaceView.getWidth();

    if ((screenWidth * screenHeight) == 0) {
      Log.e(TAG, "Invalid surface size");
      return;
    }

    IVLCVout vlcVout = mediaPlayer.getVLCVout();
    if (vlcVout != null) {
      vlcVout.setWindowSize((int) screenWidth, (int) screenHeight);
    }
  }

  /**
   * The progress dialog stays up until a Playing or error event dismisses it; cancelling it does
   * nothing, as onCancel is empty.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.AppFullscreenTheme);
    setContentView(R.layout.activity_vlc_remoteview);

    ProgressDialogUtility.showProgressDialog(this, this);
    bindViews();
    connectDevice();
    Util.applyTypefaceRecursive((ViewGroup) getWindow().getDecorView().getRootView(),
        RuntimeEnv.getInstance(this)
            .getTypeface());
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }

  /**
   * Pending runnables are removed first so no delayed play or reload runs after destruction. While
   * still INITIALIZING nothing more is done; otherwise the player is released here only when the
   * activity is not finishing, as when the system recreates it.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();

    ProgressDialogUtility.dismissProgressDialog();
    mHandler.removeCallbacksAndMessages(null);
    if (playerState == PlayerState.INITIALIZING) {
      return;
    }

    if (hideTimer != null) {
      hideTimer.cancel();
      hideTimer = null;
    }

    if (!isFinishing()) {
      releasePlayer();
    }
  }

  /**
   * Maps VLC events onto playerState, the time labels, the progress bar and the move to the next
   * item, reaching the activity through a weak reference.
   */
  class PlayerEventListener implements MediaPlayer.EventListener {
    private WeakReference<VlcPlayer> player;

    private PlayerEventListener(VlcPlayer activity) {
      this.player = new WeakReference<>(activity);
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
      final VlcPlayer vlc = player.get();

      switch (event.type) {
        // The first Playing event ends INITIALIZING and dismisses the dialog; labels and bar max
        // come from VLC time and length in milliseconds.
        case MediaPlayer.Event.Playing:
          Logger.d(vlc.TAG, ">>>>>>>>>>>>>>>>>>>>>>> Mediaplayer Playing");
          vlc.playerState = PlayerState.STREAMING;
          ProgressDialogUtility.dismissProgressDialog();
          vlc.currentTimeText.setText(vlc.formatTime((int) vlc.mediaPlayer.getTime()));
          vlc.totalTimeText.setText(vlc.formatTime((int) vlc.mediaPlayer.getLength()));
          vlc.progressBar.setMax((int) vlc.mediaPlayer.getLength());
          break;

        case MediaPlayer.Event.Paused:
          Logger.d(vlc.TAG, ">>>>>>>>>>>>>>>>>>>>>>> Mediaplayer Paused");
          vlc.playerState = PlayerState.PAUSED;
          break;

        case MediaPlayer.Event.Stopped:
          Logger.d(vlc.TAG, ">>>>>>>>>>>>>>>>>>>>>>> Mediaplayer Stopped");
          vlc.playerState = PlayerState.STOPPED;
          break;

        case MediaPlayer.Event.EndReached:
          Logger.d(vlc.TAG, ">>>>>>>>>>>>>>>>>>>>>>> Mediaplayer EndReached");
          vlc.currentTimeText.setText(vlc.formatTime((int) vlc.mediaPlayer.getLength()));
          vlc.progressBar.setProgress((int) vlc.mediaPlayer.getLength());

          // After 500 ms the next item is loaded if one exists; on the last item the controls are
          // shown instead.
          mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (vlc.currentIndex < vlc.items.size() - 1) {
                vlc.currentIndex = vlc.currentIndex + 1;
                vlc.loadCurrentItem();
              } else {
                controlsVisible = true;
                setToggleControls();
              }
            }
          }, 500);

          break;

        // An error releases the player, shows a toast with the common_rec_list_empty string and
        // closes the screen.
        case MediaPlayer.Event.EncounteredError:
          ProgressDialogUtility.dismissProgressDialog();
          vlc.playerState = PlayerState.ERROR;
          vlc.releasePlayer();

          Util.showToast(DashcamApplication.getContext(),
              DashcamApplication.getContext().getResources()
                  .getString(R.string.common_rec_list_empty));

          vlc.finish();
          break;
        case MediaPlayer.Event.PositionChanged:
          // Updates only while playing, so a paused player keeps the bar where it stopped.
          if (vlc.mediaPlayer.isPlaying()) {
            vlc.currentTimeText.setText(vlc.formatTime((int) vlc.mediaPlayer.getTime()));
            vlc.progressBar.setProgress((int) vlc.mediaPlayer.getTime());
          }
          break;
        case MediaPlayer.Event.Vout:
          // The first video output enables seeking from the bar.
          vlc.seekable = true;
          break;
        default:
          break;
      }
    }
  }

  /**
   * Created with the activity and attached to each new MediaPlayer in startPlayback.
   */
  private PlayerEventListener playerEventListener = new PlayerEventListener(this);

  private int scaleHeight = 0, scaleWidth = 0, videoHeight = 0, videoWidth = 0, sarDen = 0,
      sarNum = 0;
  private View.OnLayoutChangeListener layoutChangeListener;
  private long lastEventTime;

  /**
   * Fits the video's visible area into the current surface while keeping its display aspect. A
   * 1080x1920 surface with a 1280x720 square-pixel video gives aspect 1.778; 1080/1920 = 0.5625 is
   * smaller, so the height becomes 1080 / 1.778, about 607, and the surface is set to 1080x607.
   * Non-square pixels scale the visible width by sarNum/sarDen first.
   */
  @Override
  public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth,
      int visibleHeight, int sarNum, int sarDen) {
    Logger.d(TAG, "onNewVideoLayout(" + width + ", " + height + ", " + visibleWidth + ", " +
        visibleHeight + ", " + sarNum + ", " + sarDen + ")");

    float screenWidth = surfaceView.getWidth();
    float screenHeight = surfaceView.getHeight();

    if ((screenWidth * screenHeight) == 0) {
      Log.e(TAG, "Invalid surface size");
      return;
    }

    double aspectRatio;

    // A zero video size only passes the full surface size to VLC.
    if (width * height == 0) {
      mediaPlayer.getVLCVout().setWindowSize((int) screenWidth, (int) screenHeight);
    } else {
      // get video aspect ratio (width divided by height)
      if (sarDen == sarNum) {
        aspectRatio = (double) visibleWidth / (double) visibleHeight;
      } else {
        aspectRatio = (double) (visibleWidth * sarNum) / sarDen / (double) visibleHeight;
      }

      // now pick the window size that keeps the same aspect ratio, but
      // fits on the screen
      if (screenWidth / screenHeight < aspectRatio) {
        screenHeight = (float) (screenWidth / aspectRatio);
      } else {
        screenWidth = (float) (screenHeight * aspectRatio);
      }

      ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
      lp.width = (int) screenWidth;
      lp.height = (int) screenHeight;
      surfaceView.setLayoutParams(lp);
      mediaPlayer.getVLCVout().setWindowSize(lp.width, lp.height);
    }

  }

  @Override
  protected void onPause() {
    super.onPause();

    // Before the first Playing event there is no playback to pause.
    if (playerState == PlayerState.INITIALIZING) {
      return;
    }

    pausePlayback();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (playerState == PlayerState.INITIALIZING) {
      return;
    }

    // A clip left PAUSED or STOPPED shows the controls and has play() posted one second later.
    if (playerState == PlayerState.PAUSED || playerState == PlayerState.STOPPED) {
      controlsVisible = true;
      setToggleControls();

      if (resumeOnPlay) {
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            play();
          }
        }, 1000);
      } else {
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            play();
          }
        }, 1000);
      }
    }
  }


}
