/*
 * Tracks dashcam firmware versions per model and downloads firmware, smart guide and recorded
 * files on worker threads, reporting back through an Android Handler. One shared instance from
 * getInstance holds the ordered model list, a map of per-model version records, the current
 * DownloadThread, and the latest remote version and URL. loadVersions and saveVersion keep the
 * model list and local versions in the PREFS_DEVICE preferences. requestRecentVersion queries the
 * version server, and onResult stores the remote version and firmware URL that startDownload
 * needs; without them, only the Safe model can download. strtDownload starts a download of files
 * from an AmbaFile list, beginning at index 0, which reuses DownloadThread through
 * downloadNextFile2.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.network.entry.EntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.FirmwareEntry;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FirmwareManager {
	/**
	 * Outcomes handed to DownloadListener.onResult through notifyResult, which posts them on a
	 * Handler.
	 */
	public enum DownloadResult {
		NoError,
		NoVersion,
		AlreadyDownloading,
		Network,
		FileAlreadyExists,
		NoSpaceAvailable,
		Count;
	}

	public interface DownloadListener {
		/**
		 * total is the HTTP content length, which is -1 when the server sends none, so callers
		 * must not divide by it blindly.
		 */
		void onProgress(int current, int total);
		void onResult(DownloadResult result, String filePath);
	}

	static final String LOG_TAG=FirmwareManager.class.getSimpleName();

    public static final int SEND_FILE_SIZE = 0;
    public static String getFileSize;

	private static final boolean ENABLED = true;

	static final String PREFS_DEVICE_NAME="PREFS_DEVICE";
    static final String DOWNLOAD_FILENAME_KEY= "PREFS_KEY_DOWNLOAD_FILENAME";
    static final String SAFE_DRIVE_FILENAME_KEY = "PREF_SAFE_DRIVE_FILENAME";
	/**
	 * Holds model names joined with ';', most recently saved first, because saveVersion moves the
	 * saved model to the front.
	 */
	private static final String RECENT_MODELS_KEY="PREFS_KEY_RECENT_MODELS";
	/**
	 * Per-model keys are this prefix followed by the model's toString(), so renaming a model
	 * constant orphans its stored version and local id.
	 */
	private static final String MODEL_VERSION_KEY_PREFIX="MODEL_VERSION_KEY_";
	private static final String MODEL_LOCAL_ID_KEY_PREFIX="MODEL_LOCAL_ID_KEY_";
	private static final String DEV_VERSION_URL	="http://dev.vendor.example/_Menu/DashCam/GetFirmVer.asp";
	private static final String VERSION_URL="http://www.firmware-portal.example/link/DashCam/GetFirmVer.asp";
	private static final String LINK_VERSION_URL="http://www.firmware-portal.example/link/DashCam/GetFirmVer.asp";
    /**
     * The %d is filled with the connected device's local id, so it is only meaningful while a
     * device setting is available.
     */
    private static final String SMART_GUIDE_URL_FORMAT = "http://download2.vendor.example/dashcam/driveinfo/%d/smartguidepoint.dx2";

    private static final String MODEL_NAME_PARAM="ModelNm";
	private static final String FILE_TYPE_PARAM="FileType";

	private static final long TIMEOUT_MS=1000*60;
	private static final int BUFFER_SIZE=1024*64;
	/**
	 * Created on the first getInstance call, which also fetches databaseManager; DownloadThread
	 * and setFirmwareDatabase use databaseManager, so getInstance must run before they do.
	 */
	private static FirmwareManager instance;
    private static DatabaseManager databaseManager;
	private Upgrader upgrader;

	/**
	 * Set by startDownload and used by setFirmwareDatabase as the database name key.
	 */
	private String modelName = "";
	/**
	 * Copied from the last successful version response; deleteOldFiles keeps only files whose path
	 * contains it, and DownloadThread compares stored versions against it.
	 */
	private String firmwareVersion = "";
	/**
	 * Copied from the last version response; FileSizeThread reads it when not asked for the device
	 * URL.
	 */
	private String firmwareUrl;

	/**
	 * Display order of known models; getModelAt indexes it from 1, not 0.
	 */
	private ArrayList<Enums.AmbaModel> models = new ArrayList<Enums.AmbaModel>();

	private HashMap<Enums.AmbaModel, ModelVersion> modelInfos = new HashMap<Enums.AmbaModel, ModelVersion>();
	/**
	 * startDownload refuses a new firmware download while this is non-null, and cancelDownloading
	 * clears it; downloadNextFile2 replaces it without that check.
	 */
	DownloadThread downloadThread;
	/**
	 * Created on whichever thread first builds the instance; strtDownload replaces it, and
	 * downloadNextFile2 hands it to each chained DownloadThread.
	 */
	private Handler handler = new Handler();

	public DownloadContext downloadContext;

	private Context context;

	/**
	 * State for a chained download: the file list, the listener shared by all files, and the
	 * position of the file that downloadNextFile2 fetches next.
	 */
	public class DownloadContext {
		ArrayList <AmbaFile> files;
		DownloadListener listener;
		int index;

		public int getIndex() {
			return index;
		}

    }

	public interface VersionCompareListener {
		void onResult(boolean isSuccessed);
	}

	/**
	 * Per-model record: localVersion and localId come from preferences or saveVersion,
	 * remoteVersion and firmwareUrl from onResult, and timestamp is set when a version request is
	 * sent.
	 */
	static class ModelVersion{
		Enums.AmbaModel model;
		String localVersion;
		String remoteVersion;
		String firmwareUrl;

		long timestamp;

		int localId;

		ModelVersion(String version, int localId){
			localVersion = version;
			this.localId = localId;
		}

	}

/**
 * Reads only the Content-Length of the firmware or smart guide URL and reports it through
 * getFileSize on this worker thread, not on a Handler. When the listener is a Fragment that is no
 * longer added, or an Activity that is finishing, it gets no callback. After any IOException, a
 * toast is shown and 0 is reported.
 */
class FileSizeThread extends Thread {

    private final boolean useDeviceUrl;
    private final IFileSizeListener listener;

    public FileSizeThread(IFileSizeListener listener, boolean useDeviceUrl) {
        this.listener = listener;
        this.useDeviceUrl = useDeviceUrl;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = null;

            URL u = null;

            if (useDeviceUrl) {
                String safeFileUrl = String.format(SMART_GUIDE_URL_FORMAT, AmbaConnection.getInstance().getSetting().get_local_id());
                u = new URL(safeFileUrl);
            } else {
                u = new URL(firmwareUrl);
            }

            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(10000);
            connection.setUseCaches(false);

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the length header is missing, and that value is
                // passed on unchanged.
                int length = connection.getContentLength();
                if (listener != null) {
                    if (listener instanceof Fragment) {
                        if (!((Fragment) listener).isAdded()) {
                            return;
                        }
                    } else if (listener instanceof Activity) {
                        if (((Activity) listener).isFinishing()) {
                            return;
                        }
                    }
                    listener.getFileSize(length);
                }
            } else {
                // Throwing this type sends a non-200 answer to the general download-failed message
                // in the catch below.
                throw new MalformedURLException("NO HTTP 200 OK");
            }
            connection.disconnect();
        } catch (final IOException e) {
            // A bad address or an answer other than 200 is a failed download; any other error is a
            // network error.
            int message = e instanceof MalformedURLException ? R.string.firmeare_download_failed_general : R.string.network_error_noti;
            Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getResources().getString(message));
            e.printStackTrace();
            if (listener != null) {
                if (listener instanceof Fragment) {
                    if (!((Fragment) listener).isAdded()) {
                        return;
                    }
                } else if (listener instanceof Activity) {
                    if (((Activity) listener).isFinishing()) {
                        return;
                    }
                }
                listener.getFileSize(0);
            }
        }
    }

}

	/**
	 * Asks for bytes 4 to 6 of the smart guide file and turns them into a major.minor.revision
	 * string stored in RuntimeEnv. Only a 206 Partial Content answer counts as success; any other
	 * code or an IOException ends in onResult(false). Both results are delivered on this worker
	 * thread.
	 */
	class SafeVersionThread extends Thread {

		private final VersionCompareListener listener;

		public SafeVersionThread(VersionCompareListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			try {
                String safeFileUrl = String.format(SMART_GUIDE_URL_FORMAT, AmbaConnection.getInstance().getSetting().get_local_id());
                URL url = new URL(safeFileUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // An HTTP Range is inclusive at both ends, so this asks for exactly three bytes,
                // matching the three-byte buffer below.
                connection.setRequestProperty("Range", "bytes=4-6");
                connection.setConnectTimeout(10000);
                connection.setUseCaches(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream inputStream = connection.getInputStream();
                    byte[] buffer = new byte[3];
                    while (inputStream.read(buffer) > 0) {
                        String version = com.jaltato.thinkwarecloud.cn.util.Util.byteArrayToHex(buffer);
                        // The whole three-byte buffer is converted on each read, and the version
                        // is parsed once per read.
                        parseSafeVersion(version, listener);
                    }
                    connection.disconnect();
                    listener.onResult(true);
                    return;
                }
                connection.disconnect();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			listener.onResult(false);
		}
	}

	/**
	 * Splits a hex string into three two-digit fields. With six characters, length is 4, so rev is
	 * characters 4-5, patch is characters 2-3, and the first two characters are the major. For
	 * example, "0a0b0c" gives 10.11.12.
	 */
	private void parseSafeVersion(String version, VersionCompareListener listener) {
		int length = version.length() - 2;
		String rev = version.substring(length);
		String patch = version.substring(version.length() - length, length);
		version = version.substring(0, 2);

        int major = Integer.parseInt(version, 16);
        int minor = Integer.parseInt(patch, 16);
        int revsion = Integer.parseInt(rev, 16);

        // Fields are written in decimal without zero padding, e.g. "1.2.3"; compareToVersion
        // parses each part as an integer, so padding differences do not affect comparison.
        String serverVersion = String.format("%d.%d.%d", major, minor, revsion);
        RuntimeEnv.getInstance(DashcamApplication.getContext()).setServerSafeVersion(serverVersion);
	}

	private void clearUpgrader(){
		upgrader = null;
	}

	public static FirmwareManager getInstance(){
		if (instance == null) {
			instance = new FirmwareManager();
            databaseManager = DatabaseManager.getSingleton(DashcamApplication.getContext());
        }

		return instance;
	}

	/**
	 * Asks the user whether to upgrade the firmware.
	 * @return always true.
	 */
	public boolean askUpgrade(Context context, boolean showCurrentVersion){
		// Replaces any Upgrader from an earlier call; clearUpgrader drops the reference.
		upgrader = new Upgrader(context, showCurrentVersion);
		upgrader.showUpgradePopup();

		return true;
	}
	
	public boolean askUpgrade(Context context, boolean showCurrentVersion, DialogInterface.OnClickListener listener){
		upgrader = new Upgrader(context, showCurrentVersion, listener);
		upgrader.showUpgradePopup();

		return true;
	}

	/**
	 * Stops the running thread's read loop and drops the reference, so startDownload can begin
	 * again. A cancelled thread deletes its partial file and posts no result.
	 */
	public void cancelDownloading(){
		if (downloadThread != null){
			downloadThread.cancel();
			downloadThread = null;
		}
	}

	/**
	 * Returns true only when the server version is newer than the device's driving guide version;
	 * equal versions return false. The packed int keeps major, minor and revision in its top three
	 * bytes and ignores the lowest byte. For example, 0x01020300 becomes "1.02.03", and against
	 * the server string "1.2.4" the third parts 3 < 4 give true. The server string needs at least
	 * three numeric dot-separated parts.
	 */
	public boolean compareToVersion(String version) {
		int drivingGuideVersion = AmbaConnection.getInstance().getSetting().getCopy().get_driving_guide_version();
		int major = (drivingGuideVersion & 0xFF000000) >> 24;
		int minor = drivingGuideVersion & 0x00FF0000;
		minor = minor >> 16;
		int revision = drivingGuideVersion & 0x0000FF00;
		revision = revision >> 8;

		// Padding to two digits is undone by parseInt below, so "1.02.03" compares as 1, 2, 3.
		String mVersion = String.format("%d.%02d.%02d", major, minor, revision);
		String[] localInfo = mVersion.split("\\.");
		String[] serverInfo = version.split("\\.");

		for(int i=0; i<localInfo.length; i++) {
			int localInt = Integer.parseInt(localInfo[i]);
			int serverInt = Integer.parseInt(serverInfo[i]);
			if (localInt < serverInt)
				return true;
			if (localInt > serverInt)
				return false;
		}
		return false;
	}

	/**
	 * Returns null for a model with no record; otherwise returns the URL from the last version
	 * response, which may itself be null.
	 */
	public String getFirmwareUrl(Enums.AmbaModel model){
		ModelVersion version = modelInfos.get(model);
		if (version == null){
			return null;
		}

		ModelVersion info = modelInfos.get(model);
		return info.firmwareUrl;
	}

	public String getLocalVersion(Enums.AmbaModel modelName){
		ModelVersion version = modelInfos.get(modelName);
		if (version == null){
			return null;
		}

		return version.localVersion;
	}

	public Enums.AmbaModel getModelAt(int index) {
		// Index 1 returns the first model.
		return models.get(index-1);
	}

	public int getModelCount() {
		return models.size();
	}

	public String getRemoteVersion(Enums.AmbaModel modelName){
		ModelVersion version = modelInfos.get(modelName);
		if (version == null){
			return null;
		}

		return modelInfos.get(modelName).remoteVersion;
	}

	/**
	 * Rebuilds models and modelInfos from preferences in stored order, skipping unknown names and
	 * models without a saved version; a missing local id reads as 0. If nothing loads,
	 * DEFAULT_MODEL is added with a null version, so the lists always have at least one entry
	 * afterwards.
	 */
	public void loadVersions(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE_NAME, Context.MODE_PRIVATE);
		String recentModels = prefs.getString(RECENT_MODELS_KEY, "");
		String[] names = recentModels.split(";");

		for(String name : names){
			Enums.AmbaModel model = Enums.parseModel(name);
			if (model == Enums.AmbaModel.UnknownModel) {
				Logger.w(LOG_TAG, "Unknown Model: " + model);
				continue;
			}
			String key = model.toString();
			String version = prefs.getString(MODEL_VERSION_KEY_PREFIX+key, null);
			if (version == null){
				Logger.w(LOG_TAG, "Version not loaded for model : " + model);
				continue;
			}

			int localId = prefs.getInt(MODEL_LOCAL_ID_KEY_PREFIX+key, 0);
			ModelVersion mv = new ModelVersion(version, localId);
			modelInfos.put(model, mv);
			models.add(model);
			Logger.w(LOG_TAG, "Model version loaded for: " + model + " / " + version);
		}

		if (modelInfos.size() == 0){
			Enums.AmbaModel key = Enums.DEFAULT_MODEL;

			modelInfos.put(key, new ModelVersion(null, 0));
			models.add(key);
			Logger.w(LOG_TAG, "No Model version loaded");
		}
	}

	/**
	 * Filled in by requestRecentVersion before start(). handler receives the parsed response, and
	 * callback runs after onResult has applied it.
	 */
	class VersionRequestThread extends Thread{
		final FirmwareManager manager = FirmwareManager.this;
		Enums.AmbaModel model;
		String modelName;
		JSONObject response;

		int localId;

		Handler handler;
		Runnable callback;

		@Override
		public void run() {
			// Builds a query such as ?ModelNm=X_12&FileType=zip for model X with local id 12.
			String url = VERSION_URL
					+ "?" + MODEL_NAME_PARAM + "="+modelName+"_" + localId
					+ "&" + FILE_TYPE_PARAM + "=zip";

			fetchVersionJson(url);
		}

		/**
		 * Buffers the whole body, decodes it as EUC-KR and parses it as JSON, then posts a
		 * ResultRunnable to the request's handler. A 301, 302 or 303 answer is followed by calling
		 * this method again with the Location header, and each connection is closed in its own
		 * finally. Any other status posts nothing, so the callback never runs. An exception shows
		 * a network toast and dismisses the progress dialog instead.
		 */
		private void fetchVersionJson(String url){
			HttpURLConnection connection = null;
			try {
				Logger.v(LOG_TAG, "Connecting to: " + url);

				URL u = new URL(url);
				connection = (HttpURLConnection)u.openConnection();
				connection.setConnectTimeout(10000);
				connection.setUseCaches(false);

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = connection.getInputStream();

                    ByteArrayOutputStream streamWriter = new ByteArrayOutputStream();

					byte[] buffer = new byte[BUFFER_SIZE];
					int len;
					while((len = inputStream.read(buffer)) > 0){
						streamWriter.write(buffer, 0, len);
					}
					String jsonString = new String(streamWriter.toByteArray(), "euc-kr");
					response = new JSONObject(jsonString);
					Logger.w(LOG_TAG, "Got json: " + jsonString);
					handler.post(new ResultRunnable(this));
				} else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
					String newUrl = connection.getHeaderField("Location");
                    Logger.d(LOG_TAG, "newUrl =  " + newUrl);
					fetchVersionJson(newUrl); // create the new connection
				}

			} catch (Exception e) {
				e.printStackTrace();
				Util.showToast(DashcamApplication.getContext(), DashcamApplication.getContext().getResources().getString(R.string.network_error_noti));
                ProgressDialogUtility.dismissProgressDialog();
			} finally {
				if ( connection != null){
					connection.disconnect();
				}
			}
		}
	};

	/**
	 * Executed on the request's handler thread.
	 */
	protected void onResult(VersionRequestThread request){
		// A record is created if the model was never loaded, so results for new models are still
		// kept.
		ModelVersion mv = modelInfos.get(request.model);
		if (mv == null){
			mv = new ModelVersion(null, 0);
			modelInfos.put(request.model, mv);
		}

		try {
			JSONObject json = request.response;
			// RCode 1 copies FirmVer and FirmUrl into both the model record and the manager-wide
			// fields; any other code clears all four. If a key is missing, the exception is
			// logged, fields set before it are kept, and the callback still runs.
			int respCode = json.getInt("RCode");
			if (respCode == 1){
				String ver = json.getString("FirmVer");
				mv.remoteVersion = ver;
                firmwareVersion = mv.remoteVersion;
				mv.firmwareUrl = json.getString("FirmUrl");
				firmwareUrl = mv.firmwareUrl;
			} else {
				mv.remoteVersion = null;
                firmwareVersion = null;
				mv.firmwareUrl = null;
				firmwareUrl = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs whatever the outcome, so callers must check getRemoteVersion for null themselves.
		request.callback.run();
	}

	public void requestFilleSize(IFileSizeListener listener, boolean useDeviceUrl) {
		FileSizeThread thread = new FileSizeThread(listener, useDeviceUrl);
		thread.start();
	}

	public void requestRecentVersion(Handler handler, Enums.AmbaModel model, Runnable callback){
		// The model is queried as <model>_<localId>.
		ModelVersion mv = modelInfos.get(model);
		if(mv == null){
			mv = new ModelVersion(null, 0);
			modelInfos.put(model, mv);
		}

		// Stamped before the thread starts, so it records when the request was sent, not when it
		// was answered.
		mv.timestamp = System.currentTimeMillis();

		
		String modelName = model.toString();	

		AmbaConnection connection = AmbaConnection.getInstance();
		// The local id is sent as 0 unless the device is connected.
		int localId = 0;
		if(connection.getConnectionState().equals(Enums.AmbaConnectionState.Connected)){
			localId = connection.getSetting().get_local_id();
		}

		VersionRequestThread request = new VersionRequestThread();
		request.localId = localId;
		request.handler = handler;
		request.model = model;
		request.modelName = modelName;
		request.callback = callback;

		// The response is delivered to onResult() through the handler.
		request.start();
	}

	/**
	 * The listener is called on the new worker thread, not on the UI thread.
	 */
	public void requestSafeVersion(VersionCompareListener listener) {
		SafeVersionThread thread = new SafeVersionThread(listener);
		thread.start();
	}

	/**
	 * Does nothing when the version is unchanged, and leaves the order as it is. Otherwise the
	 * model moves to the front of models, e.g. [A, B] saving B becomes [B, A] and is stored as
	 * "B;A". The per-model version and local id are then written, and commit() writes
	 * synchronously.
	 */
	public void saveVersion(Context context, Enums.AmbaModel model, String version, int localId){
		String oldVersion = getLocalVersion(model);
		if (oldVersion != null && oldVersion.equals(version)){
			Logger.w(LOG_TAG, "Same version. Not saving for: " + model + " / " + version);
			return;
		}

		models.remove(model);
		models.add(0, model);

		ModelVersion mv = modelInfos.get(model);
		if (mv == null){
			mv = new ModelVersion(version, localId);
		} else {
			mv.localVersion = version;
			mv.localId = localId;
		}

		modelInfos.put(model, mv);
		// sb is never null after the loop, because the model was just added to models.
		StringBuilder sb = null;
		for(Enums.AmbaModel m : models){
			if (sb == null){
				sb = new StringBuilder();
			} else {
				sb.append(';');
			}
			sb.append(m.toString());
		}

		SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(RECENT_MODELS_KEY, sb.toString());

		String key = model.toString();
		editor.putString(MODEL_VERSION_KEY_PREFIX+key, version);
		editor.putInt(MODEL_LOCAL_ID_KEY_PREFIX+key, localId);
		Logger.w(LOG_TAG, "Model version saved for: " + model + " / " + version + " / " + localId);

		editor.commit();
	}

	/**
	 * Builds an entry from modelName and firmwareVersion and looks up rows with that name, using
	 * request code 501. For a matching name whose stored version passes compareToFirmwareVersion
	 * against the current one, old files are deleted and the entry is sent with code 401. Whenever
	 * rows exist, old files are deleted once more before returning. With no rows, the entry is
	 * sent with code 302. downloadThread and its downloadFile must be set, since deleteOldFiles
	 * goes through them.
	 */
	protected void setFirmwareDatabase() {
		EntryBase entry = new FirmwareEntry();
		entry.setValue("name", modelName);
		entry.setValue("version", firmwareVersion);
		ArrayList<HashMap<String, String>> firmwareInfoArray = databaseManager.requestDataBase(501, "name == '" + modelName + "'");
		if (firmwareInfoArray != null && !firmwareInfoArray.isEmpty()) {
			for (int i = 0; i < firmwareInfoArray.size(); i++) {
				String firmwareName = firmwareInfoArray.get(i).get("name");
				String version = firmwareInfoArray.get(i).get("version");
				if (!TextUtils.equals(modelName, firmwareName) || !TextUtils.equals(firmwareVersion, version)) {
					if (TextUtils.equals(modelName, firmwareName)) {
						String currentVersion = firmwareVersion;
						// stored version is older than the downloaded one: update the entry
						if (currentVersion != version && Util.compareToFirmwareVersion(version, currentVersion)) {
							Logger.d(LOG_TAG, "Current DB Version low");
							downloadThread.deleteOldFiles();
							databaseManager.requestDataBase(401, entry);
						}
					}
					Logger.d(LOG_TAG, "firmwareName = " + firmwareName + "\nfirmwareVersion = " + version);
				}
			}
			downloadThread.deleteOldFiles();
			return;
		}
		databaseManager.requestDataBase(302, entry);
	}

	public void startDownload(Handler handler, Context context, Enums.AmbaModel model, DownloadListener listener){
		// Ends any chained multi-file download state before starting a single download.
		if(downloadContext != null) downloadContext = null;

		ModelVersion mv = modelInfos.get(model);
        modelName = model.toString();
		if (mv == null || mv.remoteVersion == null){
			// With no remote version, only the Safe model can proceed: it downloads the smart
			// guide file for the current local id and skips the AlreadyDownloading check.
			if (model.equals(Enums.AmbaModel.Safe)) {
                String safeFileUrl = String.format(SMART_GUIDE_URL_FORMAT, AmbaConnection.getInstance().getSetting().get_local_id());
				downloadThread = new DownloadThread(handler, context, model, listener, safeFileUrl);
				downloadThread.start();
				return;
			}
			Logger.e(LOG_TAG, "Entry is null");
			notifyResult(handler, DownloadResult.NoVersion, listener);
			return;
		}

		if (downloadThread != null){
			Logger.e(LOG_TAG, "Entry is null");
			notifyResult(handler, DownloadResult.AlreadyDownloading, listener);
			return;
		}
		// Uses the firmware URL recorded by onResult for this model.
		downloadThread = new DownloadThread(handler, context, model, listener, mv.firmwareUrl);
		downloadThread.start();
		
	}

	/**
	 * Replaces the manager's handler and context, which downloadNextFile2 passes to every thread
	 * in the chain.
	 */
	public void strtDownload(Handler handler, Context context, ArrayList<AmbaFile> files, DownloadListener listener){
		this.handler = handler;
		this.context = context;
		
		downloadContext = new DownloadContext();
		downloadContext.files = files;
		downloadContext.listener = listener;
		downloadContext.index = 0;

		downloadNextFile2();
	}

	/**
	 * Downloads one URL into the local save directory, posting progress and the final result
	 * through its own handler. running is cleared by cancel() from another thread and checked
	 * between reads.
	 */
	class DownloadThread extends Thread{
		private final Handler handler;
		private final Context context;
		private final String url;
		private HttpURLConnection connection;
		final Enums.AmbaModel model;
		final DownloadListener listener;
		private File downloadFile;
		private boolean running;

		public DownloadThread(Handler handler, Context context, Enums.AmbaModel model, DownloadListener listener, String url){
			this.handler = handler;
			this.context = context;
			this.model = model;
			this.listener = listener;
			this.url = url;

			this.running = true;
		}

		/**
		 * Finds the directory by cutting the path at the file name, e.g. ".../X/fw.zip" gives
		 * ".../X/". It then deletes each regular file there whose path does not contain
		 * firmwareVersion; subdirectories are left alone.
		 */
		public void deleteOldFiles() {
			String path = downloadThread.downloadFile.getPath();
			String downloadFileName = downloadFile.getName();
			int index = path.indexOf(downloadFileName);
			String fileDir = path.substring(0, index);

			File deleteFileDir = new File(fileDir);
			Logger.d(LOG_TAG, "fileDir = " + fileDir);
			File[] fileList = deleteFileDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				File file = fileList[i];
				if (!file.isDirectory()) {
					// check same name of firmware version
					if (!file.getPath().contains(firmwareVersion)) {
						File f = new File(file.getPath());
						f.delete();
						Logger.d(LOG_TAG, "deleted file = " + file.getPath());
					}
					Logger.d(LOG_TAG, "folder filelist = " + file.getPath());
				}
			}
		}

		public void saveDownloadFilename() {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_DEVICE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			String filePath = model == Enums.AmbaModel.Safe ? downloadFile.getPath() : downloadFile.getPath();
			// Safe downloads and firmware downloads are remembered under separate preference keys,
			// so one does not overwrite the other.
			String key = model == Enums.AmbaModel.Safe ? SAFE_DRIVE_FILENAME_KEY : DOWNLOAD_FILENAME_KEY;

			editor.putString(key, filePath);
			editor.commit();
		}

		/**
		 * Disconnecting makes a blocked read fail, so run() reaches its catch, deletes the partial
		 * file and returns without notifying the listener.
		 */
		public void cancel(){
			Logger.w(LOG_TAG, "Cancel Download!!");
			running = false;
			if (connection != null){
				connection.disconnect();
			}
		}
		@Override
		public void run() {
			InputStream inputStream = null;
			FileOutputStream downloadFileOutputStream = null;
			try {
			    String fileFolderPath = AmbaFile.getLocalSaveDirectory();
				File localSaveDir = new File(fileFolderPath);
				if(!localSaveDir.exists()){
					localSaveDir.mkdirs();
				}
				File saveDir = null;
                // File.getName on the URL takes its last path segment, e.g.
                // ".../smartguidepoint.dx2" gives "smartguidepoint.dx2".
                File urlFile = new File(url);
                String fileName = urlFile.getName();
                // The name is matched against the lowercased model, but the folder uses model's
                // own toString(). Names containing "smart" go to a safedrive folder, and all
                // others go to the base folder.
                if (fileName.contains(model.toString().toLowerCase())) {
					saveDir = new File(fileFolderPath + model);
                 } else if (fileName.contains("smart")) {
                    saveDir = new File(fileFolderPath + "safedrive");
                }
                else {
					saveDir = new File(fileFolderPath);
				}
				if(!saveDir.exists()){
						saveDir.mkdir();
				}

				String path = saveDir + "/" + urlFile.getName();
				downloadFile = new File(path);
				// An existing non-Safe file is kept, reporting FileAlreadyExists, when any stored
				// row has a different name or fails compareToFirmwareVersion against the current
				// version. With no rows it is downloaded again; Safe files are always downloaded
				// again.
				if (downloadFile.exists() && model != Enums.AmbaModel.Safe) {
					ArrayList<HashMap<String, String>> firmwareInfoArray;
					firmwareInfoArray = databaseManager.requestDataBase(501, "name == '" + model + "'");
					if (firmwareInfoArray.size() != 0) {
						for (int i = 0; i < firmwareInfoArray.size(); i++) {
							String firmwareName = firmwareInfoArray.get(i).get("name");
							String firmwareVersion = firmwareInfoArray.get(i).get("version");
							if (!TextUtils.equals(firmwareName, model.toString()) || !com.jaltato.thinkwarecloud.cn.common.Util.compareToFirmwareVersion(firmwareVersion, FirmwareManager.this.firmwareVersion)) {
								notifyResult(handler, DownloadResult.FileAlreadyExists, listener);
								return;
							}
						}
					}
				}

				// check available space
				long availableBytes = AmbaFile.getAvailableBytes(fileFolderPath);

				Logger.v(LOG_TAG, "Opening file for write: " + downloadFile);

				URL u = new URL(url);
				connection = (HttpURLConnection)u.openConnection();
				connection.setConnectTimeout(10000);
				connection.setUseCaches(false);

				int totalCount = -1;

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) { // Normal 200
					totalCount =  connection.getContentLength();

					// check available space
					if (totalCount > 0){
						// Needs five times the content length free, e.g. a 20 MB file needs 100
						// MB. When the length is unknown (-1), the check is skipped.
						if (availableBytes < totalCount * 5){
							notifyResult(handler, DownloadResult.NoSpaceAvailable, listener);
							return;
						}
					}

					downloadFile.createNewFile();
					// Opened without append, so an existing file is overwritten from the start.
					downloadFileOutputStream = new FileOutputStream(downloadFile, false);

					inputStream = connection.getInputStream();

					byte[] buffer = new byte[BUFFER_SIZE];
					int len;
					int receivedCount = 0;
					// Progress is posted after every chunk of up to 64 KiB, and total may be -1
					// when the length is unknown.
					while(running && ((len = inputStream.read(buffer)) > 0)){
						downloadFileOutputStream.write(buffer, 0, len);
						receivedCount+=len;
						postProgress(this, receivedCount, totalCount); 
					}
					Logger.w(LOG_TAG, "Download Done. Loop=" + running);
					downloadFileOutputStream.close();
					// A cancelled download is sent through the catch, so the partial file is
					// deleted and no success is posted.
					if (!running){
						throw new Exception("Canceled");
					}
					// The success result is posted only after the whole stream has been written
					// and the file closed.
					postResult(this);
				} else {
					// Any status other than 200 ends as a Network result, after the file is
					// deleted.
					throw new Exception("NO HTTP 200 OK");
				}
			}catch(Exception e) {
				// If exception occured, remove downloading file.
				if (downloadFile != null){
					downloadFile.delete();
				}
				e.printStackTrace();
				if (!running){
					Logger.w(LOG_TAG, "Loop is false. maybe canceled?");
					return;
				} 
				notifyResult(handler, DownloadResult.Network, listener);
			}
		}		
	}

	/**
	 * Posts on the thread's own handler, which for chained downloads is the one given to
	 * strtDownload.
	 */
	protected void postProgress(DownloadThread thread, int progress, int total){
		thread.handler.post(new ProgressRunnable(this, thread, progress, total));
	}

	protected void postResult(DownloadThread thread){
		thread.handler.post(new PostResultRunnable(this, thread));
	}

	private void notifyResult(Handler handler, DownloadResult result, DownloadListener listener){
		handler.post(new DownloadFinishRunnable(this, listener, result));
	}

	/**
	 * Checks that the context, its file list and its index are valid, logging and stopping if not.
	 * It then starts a Remote-model thread for files[index].recordDownUrl, replacing
	 * downloadThread without the AlreadyDownloading check.
	 */
	final void downloadNextFile2() {
		if(null == downloadContext) {
			Logger.e(LOG_TAG, "downloadContext is null on downloadNextFile(). This is a bug!!");
			return;
		}

		ArrayList <AmbaFile> files = downloadContext.files;
		if(null == files) {
			Logger.e(LOG_TAG, "downloadContext.files is null on downloadNextFile(). This is a bug!!");
			return;
		}

		int count = files.size();

		if(downloadContext.index >= count) {
			Logger.e(LOG_TAG, "Canceled?. This is a bug??");
			return;
		}

		String downUrl = null;
		downUrl = downloadContext.files.get(downloadContext.index).recordDownUrl;

		downloadThread = new DownloadThread(handler, context, Enums.AmbaModel.Remote, downloadContext.listener, downUrl);
		downloadThread.start();
	}
}
