/*
 * Plays a recording in a full-screen player, either from a local file or as an RTSP stream from
 * the connected device. onCreate takes the device host from the cached live-view URL, binds the
 * views and then reads the intent. For local playback, the list items passed in are merged into
 * front/rear channel pairs, so the previous and next buttons can step through recordings. The
 * MediaPlayer is built in surfaceChanged once the surface exists, and playCurrentItem rebuilds it
 * whenever the current pair changes. Progress updates and hiding the controls run as delayed
 * messages on mHandler, and the listener objects get this activity so they can call back into it.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.RecListBaseAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.widget.DrawSurfaceView;
import com.jaltato.thinkwarecloud.cn.data.ListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ParcelableObject;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalMediaActivity extends BaseActivity implements
		SurfaceHolder.Callback, Serializable, DialogInterface.OnCancelListener {

	/**
	 * Boolean extra read by readIntent: true selects remote RTSP playback, and a missing value
	 * means local playback.
	 */
	public static final String PARAM_VIDEO_PATH_CHECK = "videoPathCheck";

	public static final String EXTRA_INT_START_POS = "extra_start_pos";
	public static final String PARAM_VIDEO_PATH = "videoPath";
	public static final String PARAM_VIDEO_NAME = "videoName";
	public static final String REC_ITEM_LIST = "RecItemList";
	public static final String VIDEO_FULL_PATH="VideoFullPath";
	public static final String VIDEO_INDEX="VideoIndex";
	public static final String VIDEO_LIST_INDEX="VideoListIndex";
	public static final String VIDEO_POSITION="VideoPosition";
	public static final String VIDEO_REMOTE_PATH="VideoRemotePath";
	public static final String VIDEO_SAVE_PATH="VideoSavePath";
	
    /**
     * Folder names under /tmp/SD0 on the device's card. readIntent picks one by the recording
     * name's prefix when it builds the remote path.
     */
    private static String DIR_CONTINUOUS = "cont_rec";
    private static String DIR_EVENT = "evt_rec";
    private static String DIR_PARKING = "parking_rec";
    private static String DIR_MOTION = "motion_rec";
    private static String DIR_MANUAL = "mannual_rec";

	public static final String STORAGE_TYPE = "StorageType";

	static final String TAG = LocalMediaActivity.class.getSimpleName();

	/**
	 * Holds the front and rear recordings that share a timeInMillis. Either side may be null. When
	 * rearFirst is true, playCurrentItem plays the front file, and when it is false it plays the
	 * rear file.
	 */
	private class ChannelFilePair {
		private AmbaFile frontFile;
		private boolean rearFirst;
		private AmbaFile rearFile;

		public AmbaFile getFrontFile() {
			return frontFile;
		}

		public void setFrontFile(AmbaFile frontFile) {
			this.frontFile = frontFile;
		}

		public void setRearFirst(boolean rearFirst) {
			this.rearFirst = rearFirst;
		}
		
		public AmbaFile getRearFile() {
			return rearFile;
		}

		public void setRearFile(AmbaFile rearFile) {
			this.rearFile = rearFile;
		}

		public boolean isRearFirst() {
			return rearFirst;
		}
	}
	
	/**
	 * fileList collects every record item. pairList is the order the previous and next buttons
	 * walk, and currentIndex indexes into it.
	 */
	private ArrayList<AmbaFile> fileList;
	private ArrayList<ChannelFilePair> pairList;

	private String localSaveDir;
	
	private String videoPath;
	private String videoName = "";
	/**
	 * Index of the item the caller asked to play, or -1 if the extra is absent. It is matched
	 * against each item's index during merging to set currentIndex.
	 */
	private int videoIndex;
	private boolean isRemote = false;
	private int startPosition;
	int currentIndex;

	protected DrawSurfaceView mDrawSurfaceView;
	MediaPlayer mediaPlayer;

	private SurfaceHolder surfaceHolder;

	private RelativeLayout layoutControlsTop, layoutControlsBottom;
	ImageView btnPlayStart;
	private Button btnBack, btnPlayBefore, btnPlayForward;
	SeekBar seekBarProgress;
	TextView textCurrentTime, textTotalTime;
	private TextView textVideoName;
	/**
	 * Declared height of the top controls. showControls slides them up by this amount to hide
	 * them.
	 */
	private int controlsHeight = -1;
	boolean controlsVisible = true;

	private static final int MSG_PROGRESS_UPDATE = 1;
	/**
	 * Message codes for mHandler. Controls are hidden HIDE_DELAY_MS after the last interaction.
	 */
	private final int MSG_HIDE_CONTROLS = 2;
	private final int HIDE_DELAY_MS = 5000;

	private PlayerState playerState = PlayerState.INITIALIZING;

	enum SourceType {
		Local, Remote
	}

	SourceType sourceType = SourceType.Local;

	/**
	 * Position in milliseconds saved on pause. togglePlayPause seeks back to it before restarting.
	 */
	private int pausedPosition = 0;
	/**
	 * When set, the next togglePlayPause call only clears this flag and returns.
	 */
	private boolean ignoreNextToggle = false;
	private AmbaRemoteStatus.Device deviceStatus = null;

	private String deviceHost = null;

	/**
	 * Resting Y of the bottom controls. It is read on the first showControls call, after layout,
	 * and -1 means it has not been read yet.
	 */
	private float controlsBaseY = -1;

	private enum PlayerState {
		INITIALIZING, WAIT_FOR_VIDEO, STREAMING, FINALIZING, STOPPED, FINISHED, ERROR
	}

	/**
	 * Takes i modulo 60 and left-pads a single digit with "0". For example, 5 and 125 both give
	 * "05".
	 */
	private String padTwoDigits(int i){
		final String str = String.valueOf(i % 60);
		return str.length() == 2 ? str : "0" + str;
	}
	
	/**
	 * Example: 3725000 ms is 3725 s, so the seconds are "05". 3725/60 = 62 is at least 60, so the
	 * hours are "01" and the minutes are 62%60, giving "02". The result is "01:02:05". Under a
	 * minute, 42000 ms gives "00:00:42". Hours also pass through padTwoDigits, so they wrap at 60.
	 */
	final String formatTime(int milliSeconds) {
		String minites = "";
		int seconds = milliSeconds / 1000;
		String secondsStr = "";
		String hourStr = "00";
		if (seconds >= 60) {
			secondsStr = padTwoDigits(seconds);
			minites = padTwoDigits(seconds / 60);
			if (seconds / 60 >= 60) {
				hourStr = padTwoDigits(seconds / (60 * 60));
				minites = padTwoDigits((seconds / 60) % 60);
			}

		} else {
			secondsStr = padTwoDigits(seconds);
			minites = "00";
		}

		return "" + hourStr + ":" + minites + ":" + secondsStr;
	}
	
	/**
	 * Queues an update only when none is pending, so repeated calls don't stack into several 500
	 * ms loops.
	 */
	final void scheduleProgressUpdate() {
		if (!mHandler.hasMessages(MSG_PROGRESS_UPDATE)) {
			mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
		}
	}

	/**
	 * Must run after findViews, because it writes to textVideoName and the nav buttons. It must
	 * also run after deviceHost is set, since the remote path is built from it.
	 */
	private void readIntent() {
		localSaveDir = AmbaFile.getLocalSaveDirectory();
		Intent extras = getIntent();
		startPosition = extras.getIntExtra(EXTRA_INT_START_POS, 0);
		isRemote = extras.getBooleanExtra(PARAM_VIDEO_PATH_CHECK, false);
		if (isRemote == false) {
			sourceType = SourceType.Local;
			String videoFullPath = extras.getStringExtra(PARAM_VIDEO_PATH);
			String videoFileName = extras.getStringExtra(PARAM_VIDEO_NAME);
			videoIndex = extras.getIntExtra(VIDEO_INDEX, -1);
			videoPath = videoFullPath;
			videoName = videoFileName;
			textVideoName.setText(videoName);
			// The list of items comes wrapped in a ParcelableObject under the "parcel" key and is
			// cast back to ArrayList<ListItem>.
			ParcelableObject parcelObject = extras.getParcelableExtra("parcel");
			ArrayList<ListItem> itemList = (ArrayList<ListItem>) parcelObject.getObject();
			mergeRecordItems(itemList);
			updateNavButtons();
		} else {
			sourceType = SourceType.Remote;

			videoName = extras.getStringExtra(PARAM_VIDEO_NAME);
			if (videoName.startsWith("REC")){
	        	videoPath = String.format("rtsp://%s/tmp/SD0/%s/%s", deviceHost, DIR_CONTINUOUS, videoName);
			} else if (videoName.startsWith("EVT")){
	        	videoPath = String.format("rtsp://%s/tmp/SD0/%s/%s", deviceHost, DIR_EVENT, videoName);
			}else if (videoName.startsWith("PAK")){
	        	videoPath = String.format("rtsp://%s/tmp/SD0/%s/%s", deviceHost, DIR_PARKING, videoName);
			} else if (videoName.startsWith("MOT")){
	        	videoPath = String.format("rtsp://%s/tmp/SD0/%s/%s", deviceHost, DIR_MOTION, videoName);
			} else if (videoName.startsWith("MAN")){
	        	videoPath = String.format("rtsp://%s/tmp/SD0/%s/%s", deviceHost, DIR_MANUAL, videoName);
			}else{
				// An unrecognised prefix leaves videoPath unset.
				return;
			}
		}
	}

	/**
	 * Starts a new pair that holds only this item's side. If this is the requested item,
	 * currentIndex becomes the new pair's position (the size before the add). rearFirst is then
	 * true for a front item, so the requested channel plays first.
	 */
	private void addPairForItem(ListItem curItem){
		ChannelFilePair pair = new ChannelFilePair();
		if (videoIndex == curItem.mItem.index) {
			currentIndex = pairList.size();
			pair.setRearFirst((curItem.mItem.channel == AmbaFile.Channel.Front ? 
					true : false));
		}
		
		if(curItem.mItem.channel == AmbaFile.Channel.Front){
			pair.setFrontFile(curItem.mItem);
		}else{
			pair.setRearFile(curItem.mItem);
		}

		pairList.add(pair);
	}
	
	/**
	 * Keeps only RECORD_ITEM entries. Each one is matched by a linear search for a half-filled
	 * pair with the same timestamp; if none is found, it starts a new pair.
	 */
	private void mergeRecordItems(ArrayList<ListItem> itemList){
    	
    	for (ListItem curItem : itemList) {

			if (curItem.mType == RecListBaseAdapter.ItemType.RECORD_ITEM) {
				fileList.add(curItem.mItem);
				if(pairList.size() > 0){
					boolean find = false;
					ChannelFilePair pair = null;
					Iterator<ChannelFilePair> itr = pairList.iterator();
					while(itr.hasNext()){
						pair = itr.next();
						// A pair with no rear file is matched on its front file's time. The else
						// branch matches only pairs with no front file, so pairs already holding
						// both sides are skipped.
						if(pair.getRearFile() == null){
							if(curItem.mItem.timeInMillis == pair.getFrontFile().timeInMillis){
								find = true;
								// The item goes into its own channel's slot. If that slot is
								// already the filled one, the item replaces it instead of
								// completing the pair.
								if(curItem.mItem.channel == AmbaFile.Channel.Front){
									pair.setFrontFile(curItem.mItem);
								}else{
									pair.setRearFile(curItem.mItem);
								}
								break;
							}
						}else{
							if(pair.getFrontFile() == null){
								if(curItem.mItem.timeInMillis == pair.getRearFile().timeInMillis){
									find = true;
									if(curItem.mItem.channel == AmbaFile.Channel.Front){
										pair.setFrontFile(curItem.mItem);
									}else{
										pair.setRearFile(curItem.mItem);
									}
									break;
								}
							}
						}
					}
					if(find == false){
						addPairForItem(curItem);
					}else{
						//Update current position
						if (videoIndex == curItem.mItem.index) {
							currentIndex = pairList.indexOf(pair);
							if (curItem.mItem.channel == AmbaFile.Channel.Front){
								pairList.get(currentIndex).setRearFirst(true);
							}else{
								pairList.get(currentIndex).setRearFirst(false);
							}
						}
					}
				}else{
					addPairForItem(curItem);
				}
			}
    	}
	}
	
	/**
	 * Binds the controls and their listeners. Registering this activity as the surface callback is
	 * what later triggers surfaceChanged and the first preparePlayer.
	 */
	private void findViews() {
		// *** SET LISTENERS *** //
		btnBack = (Button) findViewById(R.id.btn_back);
		layoutControlsTop = (RelativeLayout) findViewById(R.id.vg_player_controls_top);
		layoutControlsBottom = (RelativeLayout) findViewById(R.id.vg_player_controls_bottom);
		seekBarProgress = (SeekBar) findViewById(R.id.player_progress); // the
																		// seekbar
		seekBarProgress.setOnSeekBarChangeListener(new LocalMediaSeekListener(
				this));
		btnPlayStart = (ImageView) findViewById(R.id.btn_player_start);
		btnPlayBefore = (Button) findViewById(R.id.btn_player_before);
		btnPlayForward = (Button) findViewById(R.id.btn_player_forwad);
		textCurrentTime = (TextView) findViewById(R.id.text_current_time);
		textTotalTime = (TextView) findViewById(R.id.text_total_time);
		textVideoName = (TextView) findViewById(R.id.text_video_name);

		btnPlayStart.setOnClickListener(controlClickListener);
		btnPlayStart.setSelected(true);
		btnPlayBefore.setOnClickListener(controlClickListener);
		btnPlayForward.setOnClickListener(controlClickListener);
		btnBack.setOnClickListener(controlClickListener);

		// *** SURFACE VIEW *** //
		mDrawSurfaceView = (DrawSurfaceView) findViewById(R.id.surface_view);
		mDrawSurfaceView.setOnGestureListener(new LocalMediaGestureListener(
				this));
		mDrawSurfaceView.resetImageIndex();

		surfaceHolder = mDrawSurfaceView.getHolder();
		surfaceHolder.addCallback(this);

		ViewGroup.LayoutParams params = layoutControlsTop.getLayoutParams();
		controlsHeight = params.height;

		// Sets RESULT_OK up front, so the caller receives it whenever this activity finishes.
		setResult(RESULT_OK);
	}

	/**
	 * Creates a new player without releasing the old one, so callers must release any existing
	 * player first.
	 */
	private void preparePlayer() throws IOException {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		if (isRemote) {
			mediaPlayer.setDataSource(videoPath);
		} else {
			File videoFile = new File(videoPath);
			// For a missing local file it dismisses the progress dialog and returns, leaving a
			// player that has no data source.
			if (!videoFile.exists()) {
				ProgressDialogUtility.dismissProgressDialog();
				Log.d("check", "file not exist");
				return;
			}
			// The stream is closed once setDataSource has taken the descriptor.
			FileInputStream fis = new FileInputStream(videoFile);
			FileDescriptor fd = fis.getFD();
			mediaPlayer.setDataSource(fd);
			fis.close();
		}
		mediaPlayer.setDisplay(surfaceHolder);

		// prepare() is synchronous, so the caller waits here, including for RTSP sources. The
		// listeners are attached only after it returns.
		mediaPlayer.prepare();
		mediaPlayer.setOnInfoListener(new LocalMediaInfoListener(this));

		mediaPlayer.setOnPreparedListener(new LocalMediaPreparedListener(this));

		mediaPlayer.setOnCompletionListener(new LocalMediaCompletionListener(
				this));

		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
	}

	/**
	 * Example with three pairs: at index 0 only forward is enabled, at index 2 only previous is
	 * enabled, and at index 1 both are enabled. A single pair disables both.
	 */
	private void updateNavButtons() {
		if (pairList.size() == 1) {
			btnPlayBefore.setEnabled(false);
			btnPlayForward.setEnabled(false);
			return;
		}
		if (currentIndex <= 0) {
			btnPlayBefore.setEnabled(false);
			btnPlayForward.setEnabled(true);
		} else if (pairList.size()-1 == currentIndex) {
			btnPlayForward.setEnabled(false);
			btnPlayBefore.setEnabled(true);
		} else {
			btnPlayBefore.setEnabled(true);
			btnPlayForward.setEnabled(true);
		}
	}

	/**
	 * Picks which side of the current pair to play. With rearFirst true the front file plays, with
	 * false the rear file plays. When the chosen side is missing, the other side plays and the
	 * flag is flipped to match. The title shows the front file name, or the rear file name when
	 * the pair has no front file.
	 */
	final void playCurrentItem() {
		// Every branch reads the pair again through pairList.get(currentIndex).
		ChannelFilePair pair = pairList.get(currentIndex);
		if(pair != null){
			if(pairList.get(currentIndex).isRearFirst()){
				if(pairList.get(currentIndex).getFrontFile() == null){
					videoPath = localSaveDir + pairList.get(currentIndex).getRearFile().file;
					pairList.get(currentIndex).setRearFirst(false);
				}else{
					videoPath = localSaveDir + pairList.get(currentIndex).getFrontFile().file;
				}
			}else{
				if(pairList.get(currentIndex).getRearFile() == null){
					videoPath = localSaveDir + pairList.get(currentIndex).getFrontFile().file;
					pairList.get(currentIndex).setRearFirst(true);
				}else{
					videoPath = localSaveDir + pairList.get(currentIndex).getRearFile().file;
				}
			}
			textVideoName.setText((pair.getFrontFile() != null ? pair.getFrontFile() : pair.getRearFile()).file);
			// The current player is stopped and released here, because preparePlayer does not
			// release an existing one. Any failure to prepare is only printed.
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			updateNavButtons();
			try {
				preparePlayer();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a confirm dialog whose listener is a FinishDialogListener built with this activity.
	 */
	private void showDisconnectDialog() {
		MessageDialog.makeConfirmDialog(this, R.string.common_notice,
				R.string.msg_blackbox_not_response, new FinishDialogListener(
						this)).show();
	}

	/**
	 * A selected start button means playing. Pausing saves the position, and resuming seeks back
	 * to it, starts, and posts an immediate progress update. Both paths re-arm the hide timer.
	 */
	final void togglePlayPause() {
		if (ignoreNextToggle) {
			ignoreNextToggle = false;
			return;
		}
		if (mediaPlayer.isPlaying()) {
			btnPlayStart.setSelected(false);
			mediaPlayer.pause();
			pausedPosition = this.mediaPlayer.getCurrentPosition();
		} else {
			btnPlayStart.setSelected(true);
			mediaPlayer.seekTo(pausedPosition);
			mediaPlayer.start();

			mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
		}

		mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
	}

	/**
	 * Disconnecting is ignored. Only remote playback reacts to NotConnected, by offering the
	 * disconnect dialog.
	 */
	@Override
	public void onAmbaStateChanged() {
		Enums.AmbaConnectionState state = ambaConnection.getConnectionState();
		if (state == Enums.AmbaConnectionState.Disconnecting) {
		} else if (state == Enums.AmbaConnectionState.NotConnected
				&& sourceType.equals(SourceType.Remote)) {
			showDisconnectDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// The player is stopped and released here only while STREAMING. In other states onDestroy
		// releases it.
		if (playerState != PlayerState.STREAMING) {
			Logger.d(TAG, "onBackPressed(), mCurrState = " + playerState);
		} else {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Full-screen theme before the content view is set.
		setTheme(R.style.AppFullscreenTheme);

		setContentView(R.layout.activity_mediaplayer);
		
	    ViewGroup root = (ViewGroup) getWindow().getDecorView().getRootView();
	    Util.applyTypefaceRecursive(root,
				RuntimeEnv.getInstance(this).getTypeface());
	    
		ambaConnection = AmbaConnection.getInstance();
		if (ambaConnection.getConnectionState().equals(
				Enums.AmbaConnectionState.Connected)
				|| ambaConnection.getConnectionState().equals(
						Enums.AmbaConnectionState.ClientConnected)) {
			deviceStatus = ambaConnection.getCachedDeviceStatus();
			deviceHost = deviceStatus.liveViewUrl;
			int hostTo = deviceHost.lastIndexOf("/");
			deviceHost = deviceHost.substring(0, hostTo);
			deviceHost = deviceHost.replace("rtsp://", "");
		}
		// Both lists must exist before readIntent, which merges into them. findViews must also
		// come first because readIntent writes to the views.
		fileList = new ArrayList<AmbaFile>();
		pairList = new ArrayList<ChannelFilePair>();
		findViews();
		readIntent();
	}

	@Override
	protected void onDestroy() {
		// Stops the player only while it is playing, then always releases it and clears the field.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checks the connection again on return, since it may have dropped while the activity was
		// in the background.
		if (ambaConnection.getConnectionState().equals(
				Enums.AmbaConnectionState.NotConnected)
				&& this.sourceType.equals(SourceType.Remote)) {
			showDisconnectDialog();
		}
	}

	View.OnClickListener controlClickListener = new PlayerControlClickListener(
			this);

	/**
	 * Toggles visibility and cancels any pending hide. The hide is rescheduled only when the
	 * controls are now shown. Returns true to consume the tap.
	 */
	protected boolean onSingleTap() {
		controlsVisible = !controlsVisible;
		showControls();
		if (mHandler.hasMessages(MSG_HIDE_CONTROLS)) {
			mHandler.removeMessages(MSG_HIDE_CONTROLS);
		}
		if (controlsVisible) {
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
		}
		return true;
	}

	/**
	 * Animates alpha and y of both bars together. When hidden, the top bar moves to
	 * -controlsHeight and the bottom bar moves down from controlsBaseY by the container height
	 * dimension.
	 */
	protected void showControls() {
		if (controlsBaseY == -1) {
			controlsBaseY = layoutControlsBottom.getY();
		}

		Logger.v(TAG, "setToggleControls(): mbShowControls=" + controlsVisible);

		ObjectAnimator animTop, animBottom, animUp, animDown;

		animUp = ObjectAnimator
				.ofFloat(layoutControlsTop, "alpha",
						controlsVisible ? 1.0f : 0.0f);

		animDown = ObjectAnimator.ofFloat(layoutControlsBottom, "alpha",
				controlsVisible ? 1.0f : 0.0f);

		animTop = ObjectAnimator.ofFloat(layoutControlsTop, "y",
				controlsVisible ? 0 : (controlsHeight * -1));
		animBottom = ObjectAnimator
				.ofFloat(
						layoutControlsBottom,
						"y",
						controlsVisible ? controlsBaseY
								: controlsBaseY
										+ this.getResources()
												.getDimensionPixelSize(
														R.dimen.video_player_control_container_height));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animTop, animBottom, animUp, animDown);
		set.start();
	}

	/**
	 * A player is prepared here rather than in surfaceCreated because setDisplay needs a usable
	 * surface. Each surface change releases the previous player and creates another.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// Releases the old player before preparePlayer builds a new one bound to the changed
		// surface.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try {
			preparePlayer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Both mHandler and controlClickListener are instance fields built at construction, so they
	 * exist before onCreate uses them.
	 */
	Handler mHandler = new LocalMediaHandler(this);

}
