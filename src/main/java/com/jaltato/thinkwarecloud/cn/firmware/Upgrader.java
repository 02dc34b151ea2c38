/*
 * Runs a firmware upgrade through dialogs and a step field, sharing its fields directly with the
 * package's listener classes. showUpgradePopup finds the stored download and either uploads it at
 * once in safe-drive mode or shows a popup whose confirm button leads to startUpgrade.
 * startUpgrade opens a cancelable progress dialog; in normal mode an Unzipper thread extracts the
 * archive into a temp folder beside it and collects filesToUpload, which onUnzipFinished then
 * uploads. startUpload sends the files through AmbaConnection to an UploadListener, whose
 * completion leads to onUploadFinished. Cancelling calls cancelUpgrade, which stops the current
 * step and resets every per-upgrade field.
 */
package com.jaltato.thinkwarecloud.cn.firmware;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.MessageDialog;
import com.jaltato.thinkwarecloud.cn.common.dialog.ProgressDialog;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.util.Logger;
import com.jaltato.thinkwarecloud.cn.util.ProgressDialogUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Upgrader {
    static final String TAG = "Upgrader";
    private static final long POLL_INTERVAL = 100L;
    Context context;
    /**
     * Fixed at construction: true uploads the single firmware file as is, false unzips it first,
     * and it also chooses which dialogs appear.
     */
    boolean safeDriveMode;
    /**
     * Set only by the three-argument constructor; PopupButtonListener calls it for non-confirm
     * buttons and skips it when null.
     */
    DialogInterface.OnClickListener clickListener;
    private Upgrader.Unzipper unzipper;
    /**
     * Set by startUpgrade and nulled by cancel, reset and upload errors, so it can be null when a
     * later callback arrives.
     */
    ProgressDialog progressDialog;
    File firmwareFile;
    /**
     * Denominator of the upload percentage; in safe-drive mode UploadListener replaces it with the
     * size from each byte callback, otherwise only setTotalBytes writes it.
     */
    int totalBytes;
    /**
     * Bytes of files already fully uploaded; the running file's bytes are added on top when the
     * percentage is computed.
     */
    int uploadedBytes;
    MessageDialog messageDialog;
    /**
     * Current phase for cancelUpgrade; this class only ever assigns Null, Unzip and UploadPkg.
     */
    private Upgrader.Step step = Upgrader.Step.Null;
    /**
     * Upload order to local path: keys 0, 1, 2... from the Unzipper thread, or just key 0 with the
     * firmware file in safe-drive mode.
     */
    private HashMap<Integer, String> filesToUpload = new HashMap();
    /**
     * Next key for filesToUpload while unzipping; cleared by onUnzipFinished and reset.
     */
    private int fileCount = 0;
    private DatabaseManager databaseManager;

    Upgrader(Context context, boolean safeDriveMode) {
        this.context = context;
        this.safeDriveMode = safeDriveMode;
        this.databaseManager = DatabaseManager.getSingleton(context);
    }

    Upgrader(Context context, boolean safeDriveMode, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.safeDriveMode = safeDriveMode;
        this.clickListener = listener;
        this.databaseManager = DatabaseManager.getSingleton(context);
    }

    /**
     * Keeps only unzippedSize as the total for upload percentages; stepCount and zippedSize do not
     * affect anything.
     */
    final void setTotalBytes(int stepCount, int zippedSize, int unzippedSize) {
        this.context.getResources();
        this.totalBytes = unzippedSize;
    }

    /**
     * Empties a folder without removing it: each child directory is emptied by recursion before
     * its own delete, as File.delete fails on a non-empty directory. A plain file is left alone
     * because listFiles returns null for it.
     */
    final void deleteRecursively(File file) {
        if (!file.exists()) {
            Logger.v(TAG, "Not exists: " + file);
        } else {
            File[] childs = file.listFiles();
            if (childs != null) {
                File[] children = childs;
                int count = childs.length;

                for (int index = 0; index < count; ++index) {
                    File child = children[index];
                    if (child.isDirectory()) {
                        this.deleteRecursively(child);
                    }

                    boolean deleted = child.delete();
                    Logger.v(TAG, "Deleted: " + deleted + " file: " + child);
                }
            }

        }
    }

    /**
     * Shows the progress dialog with both buttons hidden, cancelable by Back but not by outside
     * touches, then uploads directly in safe-drive mode or unzips first.
     */
    final void startUpgrade(File firmwareFile) {
        this.firmwareFile = firmwareFile;
        String message = this.context.getResources().getString(R.string.msg_firmware_prepare_upgrade);
        ProgressDialog dialog = new ProgressDialog(this.context);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setProgressTextVisible(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressType(ProgressDialog.ProgressType.CONTINUOUS);
        dialog.setTitle(R.string.firmware_upgrade);
        dialog.setMainText(message);
        dialog.setBottomText(R.string.msg_firmware_wait_upgrage);
        dialog.setOnCancelListener(new CancelListener(this));
        dialog.show();
        // Stored before branching because the normal-mode upload returns without uploading when
        // progressDialog is null.
        this.progressDialog = dialog;
        if (this.safeDriveMode) {
            this.startUpload();
        } else {
            this.startUnzip();
        }

    }

    /**
     * Normal mode switches the dialog to the upgrade notice; then, unless AmbaConnection reports
     * NotConnected, the dialog is closed and showUpgradeComplete runs. When not connected only an
     * error is logged and the dialog stays up.
     */
    private void finishUpload() {
        if (!this.safeDriveMode) {
            this.step = Upgrader.Step.UploadPkg;
            Resources res = this.context.getResources();
            String strMessage = res.getString(R.string.msg_firmware_upgrade);
            this.progressDialog.setMainText(strMessage);
            this.progressDialog.setProgressType(ProgressDialog.ProgressType.CONTINUOUS);
            this.progressDialog.setSubCenterText(res.getString(R.string.msg_firmware_notice_text) + "\n" + res.getString(R.string.please_wait_for_a_moment));
        }

        if (AmbaConnection.getInstance().getConnectionState().equals(Enums.AmbaConnectionState.NotConnected)) {
            Logger.e(TAG, "AmbaConnectionState is NotConnected.");
        } else {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            this.showUpgradeComplete();
        }
    }

    /**
     * Stops the work of the current step, then always resets; Burn needs no action and any other
     * step, including Null, only logs a warning.
     */
    final void cancelUpgrade() {
        switch (this.step) {
            case Unzip:
                this.unzipper.stopUnzip();
                break;
            case UploadPkg:
            case UploadMicom:
                this.cancelUpload();
                break;
            case Burn:
                break;
            default:
                Logger.w(TAG, "Cancel while step=" + this.step);
                break;
        }

        this.reset();
    }

    /**
     * Asks AmbaConnection to stop uploading and closes the dialog; cancelUpgrade resets the rest
     * afterwards.
     */
    private void cancelUpload() {
        AmbaConnection.getInstance().cancelUploadingFiles();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

    }

    /**
     * Returns every per-upgrade field to its start value so the same Upgrader can run again; the
     * dialog reference is dropped without being dismissed, so callers close it first where needed.
     */
    private void reset() {
        this.step = Upgrader.Step.Null;
        this.progressDialog = null;
        this.unzipper = null;
        this.firmwareFile = null;
        this.filesToUpload.clear();
        this.totalBytes = 0;
        this.uploadedBytes = 0;
        this.fileCount = 0;
    }

    final void onUploadFinished() {
        this.finishUpload();
    }

    final void onUnzipFinished() {
        Logger.w(TAG, "ZipFinish: Done.");
        // An archive that gave no files, or could not be read whole, is not uploaded: the upgrade
        // ends as a failed download.
        if (this.filesToUpload.isEmpty() && this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.reset();
            this.showDownloadFailed();
            return;
        }
        // startUpload reads filesToUpload with keys from 0; fileCount is cleared afterwards so a
        // later unzip numbers from 0 again.
        this.startUpload();
        this.fileCount = 0;
    }

    /**
     * Safe-drive mode closes the shared progress dialog and asks AmbaConnection to start the
     * firmware upgrade, handing the title and message to UpgradeResultListener. Normal mode shows
     * a one-button message dialog with a Back-key listener that ignores outside touches.
     */
    private void showUpgradeComplete() {
        Resources res = this.context.getResources();
        if (this.safeDriveMode) {
            ProgressDialogUtility.dismissProgressDialog();
            String strMessage = res.getString(R.string.msg_safedrive_upgrade_complete);
            String strTitle = res.getString(R.string.msg_upgrade);
            AmbaConnection.getInstance().startFirmwareUpgrade("", new UpgradeResultListener(this, strTitle, strMessage));
        } else {
            String strMessage = res.getString(R.string.msg_firmware_upgrade_complete) + "\n\n";
            strMessage = strMessage + res.getString(R.string.msg_firmware_bb_re_boot);
            String strTitle = res.getString(R.string.firmware_upgrade);
            MessageDialog md = new MessageDialog(this.context);
            md.setTitle(strTitle);
            md.setMainText(strMessage);
            md.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
            md.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
            md.setListener(new FirmwareConfirmListener(this));
            md.setOnKeyListener(new BackKeyListener(this, md));
            md.setCanceledOnTouchOutside(false);
            md.show();
        }

    }

    /**
     * One-button failure message, shown after an unzip that gave no files and after every upload
     * error but ServerReportedFailure.
     */
    final void showDownloadFailed() {
        String message = this.context.getResources().getString(R.string.firmeare_download_failed_general);
        MessageDialog dialog = new MessageDialog(this.context);
        dialog.setTitle(R.string.firmware_upgrade);
        dialog.setMainText(message);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_confirm);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_2).setVisibility(View.GONE);
        dialog.setListener(new DismissDialogListener(this));
        dialog.show();
    }

    /**
     * The Handler is created here, on the calling thread's Looper, so everything the Unzipper
     * posts runs on this thread rather than on the worker.
     */
    private void startUnzip() {
        this.step = Upgrader.Step.Unzip;
        this.context.getResources();
        this.unzipper = new Upgrader.Unzipper();
        this.unzipper.handler = new Handler();
        this.unzipper.zipPath = this.firmwareFile.getPath();
        this.unzipper.start();
    }

    /**
     * Safe-drive mode uploads only the firmware file at key 0 and needs no progress dialog; normal
     * mode uploads what the unzip collected and stops without uploading when the dialog is gone.
     */
    private void startUpload() {
        this.step = Upgrader.Step.UploadPkg;
        this.uploadedBytes = 0;
        this.context.getResources();
        if (this.safeDriveMode) {
            this.filesToUpload.put(0, this.firmwareFile.getPath());
        } else {
            if (this.progressDialog == null) {
                return;
            }

            this.progressDialog.setProgressText("0%", "");
            this.progressDialog.setProgressType(ProgressDialog.ProgressType.PROGRESS);
        }

        // Every file goes to the same fixed remote folder, and UploadListener receives the
        // progress, completion and errors.
        AmbaConnection.getInstance().uploadFirmwareFiles("/tmp/SD0/SETTING/", this.filesToUpload, new UploadListener(this));
    }

    /**
     * Returns true when an upload or a popup was started and false when no usable download exists.
     * Safe-drive mode uploads the file stored under its own preference key straight away behind a
     * generic progress dialog.
     */
    boolean showUpgradePopup() {
        if (this.safeDriveMode) {
            Logger.d(TAG, "SafeDrive popup");
            String filename = this.context.getSharedPreferences("PREFS_DEVICE", 0).getString("PREF_SAFE_DRIVE_FILENAME", "");
            this.firmwareFile = new File(filename);
            ProgressDialogUtility.showProgressDialog(this.context, null);
            this.startUpload();
            return true;
        } else {
            Logger.d(TAG, "Firmware popup");
            String filename = this.context.getSharedPreferences("PREFS_DEVICE", 0).getString("PREFS_KEY_DOWNLOAD_FILENAME", "");
            String modelName = AmbaConnection.getInstance().getModelId().toString().toLowerCase();
            // contains is case-sensitive: with model id M1 the check uses m1, so '/data/fw_m1.zip'
            // passes and '/data/fw_M1.zip' fails.
            if (!filename.contains(modelName)) {
                Logger.w(TAG, "Downloaded file doesn't contain modelname(" + modelName + ") filename=" + filename);
                return false;
            } else {
                File file = new File(filename);
                this.firmwareFile = file;
                // A missing file also sends database request 601 with the model name before
                // returning false.
                if (!file.exists()) {
                    Logger.d(TAG, "Firmware File Empty");
                    if (file.getName().contains(modelName)) {
                        DatabaseManager.getSingleton(this.context).requestDataBase(601, modelName);
                        Logger.d(TAG, "DB Record deleted. model name = " + modelName);
                    }

                    Logger.d(TAG, "Downloaded file doesn't exists. filename=" + filename);
                    return false;
                } else {
                    Logger.d(TAG, "Firmware popup Create");
                    Resources res = this.context.getResources();
                    String mainText = res.getString(R.string.msg_firmware_new_ver_upgrade);
                    this.messageDialog = new MessageDialog(this.context);
                    DialogBase titleDialog;
                    int titleResId;
                    if (this.safeDriveMode) {
                        titleDialog = this.messageDialog;
                        titleResId = R.string.common_safedrive_data_download;
                    } else {
                        titleDialog = this.messageDialog;
                        titleResId = R.string.firmware_upgrade;
                    }

                    titleDialog.setTitle(titleResId);
                    this.messageDialog.setMainText(mainText);
                    this.messageDialog.setBottomText(R.string.str_siginificant_dialog_popup_4);
                    this.messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_1, R.string.btn_cancel);
                    this.messageDialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_confirm);
                    // BUTTON_1 is labelled cancel and BUTTON_2 confirm; only BUTTON_2 leads to
                    // startUpgrade.
                    this.messageDialog.setListener(new PopupButtonListener(this));
                    this.messageDialog.show();
                    return true;
                }
            }
        }
    }

    /**
     * Worker thread that extracts the firmware archive; it writes filesToUpload and fileCount of
     * the outer Upgrader and sends progress and completion through handler.
     */
    class Unzipper extends Thread {
        final Upgrader upgrader = Upgrader.this;
        public String zipPath;
        public Handler handler;

        /**
         * Sums the declared uncompressed sizes of all entries; unknown sizes (-1) and zero add
         * nothing, and a read error returns the sum reached so far.
         */
        private int computeUnzippedSize(String zipPath) {
            int size = 0;
            ZipEntry ze = null;

            try {
                ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));

                while(true) {
                    ze = zin.getNextEntry();
                    if (ze == null) {
                        break;
                    }

                    int fileSize = (int)ze.getSize();
                    if (fileSize > 0) {
                        size += fileSize;
                    }

                    zin.closeEntry();
                }
            } catch (Exception e) {
                Logger.e(Upgrader.TAG, Log.getStackTraceString(e));
            }

            return size;
        }

        /**
         * Progress reaches the handler's thread only through UpgradeProgressRunnable.
         */
        private void postProgress(int stepCount, int currentSize, int totalSize) {
            this.handler.post(new UpgradeProgressRunnable(this, stepCount, currentSize, totalSize));
        }

        /**
         * Same rules as Upgrader.deleteRecursively: the folder is emptied but kept.
         */
        private void deleteRecursively(File file) {
            if (!file.exists()) {
                Logger.v(Upgrader.TAG, "Not exists: " + file);
            } else {
                File[] childs = file.listFiles();
                if (childs != null) {
                    File[] children = childs;
                    int count = childs.length;

                    for (int index = 0; index < count; ++index) {
                        File child = children[index];
                        if (child.isDirectory()) {
                            this.deleteRecursively(child);
                        }

                        boolean deleted = child.delete();
                        Logger.v(Upgrader.TAG, "Deleted: " + deleted + " file: " + child);
                    }
                }

            }
        }

        public void stopUnzip() {
            Logger.e(Upgrader.TAG, "stopUnzip unimplemented");
        }

        /**
         * Entries are flattened to their last path segment, so two entries with the same name in
         * different folders overwrite one another. Every file entry is added to filesToUpload. Any
         * exception is logged and empties filesToUpload, so nothing of a partial extraction is
         * uploaded.
         */
        public void unzip(String zipPath, String unzipPath) {
            try {
                File file = new File(unzipPath);
                if (!file.isDirectory()){
                    file.mkdirs();
                }
                ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));

                try {
                    byte[] buffer = new byte[1048576];
                    int accumulatedBytes = 0;
                    int fileStep = 0;
                    // Sums getSize(), the uncompressed size when the entry declares one, over
                    // entries reached so far, so the total sent to postProgress grows entry by
                    // entry.
                    int zippedSize = 0;
                    int unzippedSize = 0;

                    ZipEntry ze;
                    while((ze = zin.getNextEntry()) != null) {
                        int zippedFileSize = (int)ze.getSize();
                        if (zippedFileSize > 0) {
                            zippedSize += zippedFileSize;
                        }

                        String fileSimpleName;
                        // Keeps the text after the last separator: 'fw/sub/a.bin' becomes
                        // unzipPath + '/a.bin'.
                        if (ze.getName().contains(File.separator)) {
                            int sepIndex = ze.getName().lastIndexOf(File.separator);
                            fileSimpleName = ze.getName().substring(sepIndex + 1);
                        } else {
                            fileSimpleName = ze.getName();
                        }

                        String fileName = unzipPath + "/" + fileSimpleName;
                        Logger.v(Upgrader.TAG, "File simple name is =  " + fileSimpleName + " ");
                        ++fileStep;
                        Logger.v(Upgrader.TAG, "File step " + fileStep + " - " + fileName);
                        // Posted at the start of every entry, directories included, before any
                        // bytes of it are read.
                        this.postProgress(fileStep, accumulatedBytes, zippedSize);
                        if (ze.isDirectory()) {
                            File directory = new File(fileName);
                            if (!directory.isDirectory()) {
                                directory.mkdirs();
                            }
                        } else {
                            Logger.v(Upgrader.TAG, "File name is = " + fileName);
                            Upgrader.this.filesToUpload.put(Upgrader.this.fileCount, fileName);
                            Upgrader.this.fileCount++;
                            File unzippedFile = new File(fileName);
                            FileOutputStream fos = new FileOutputStream(unzippedFile, false);
                            // zin is wrapped but never closed here, so it stays open for the next
                            // entry; its reads return -1 at the end of the current entry, so the
                            // buffering cannot take bytes of the next one.
                            BufferedInputStream in = new BufferedInputStream(zin);
                            BufferedOutputStream out = new BufferedOutputStream(fos);

                            try {
                                int currentFileBytes = 0;

                                int readBytes;
                                while((readBytes = in.read(buffer, 0, buffer.length)) >= 0) {
                                    out.write(buffer, 0, readBytes);
                                    currentFileBytes += readBytes;
                                    accumulatedBytes += readBytes;
                                    // Throttles posts to one per MiB: after a post at 0, reads of
                                    // 600000 and 600000 reach 1200000, which is above 1048576, so
                                    // one post is made and 1200000 becomes the new mark.
                                    if (accumulatedBytes - unzippedSize > 1048576) {
                                        Logger.v(Upgrader.TAG, "Byte step " + accumulatedBytes);
                                        this.postProgress(fileStep, accumulatedBytes, zippedSize);
                                        unzippedSize = accumulatedBytes;
                                    }
                                }

                                Logger.v(Upgrader.TAG, "Unzipped file size: " + currentFileBytes + " file: " + fileName);
                                // A final post per file so the shown progress includes its last
                                // bytes.
                                this.postProgress(fileStep, accumulatedBytes, zippedSize);
                                zin.closeEntry();
                            } finally {
                                out.close();
                                fos.close();
                            }
                        }
                    }
                } finally {
                    zin.close();
                }
            } catch (Exception e) {
                Logger.e(Upgrader.TAG, "Unzip exception" + e);
                Upgrader.this.filesToUpload.clear();
            }

        }

        @Override
        public void run() {
            // The temp folder sits beside the archive: for '/data/fw/x.zip' the name x.zip is
            // found at index 9, and unzipPath becomes '/data/fw/temp'.
            int firmwareNameIndex = this.zipPath.toString().indexOf(Upgrader.this.firmwareFile.getName());
            String unzipPath = this.zipPath.toString().substring(0, firmwareNameIndex) + "temp";

            // Emptied before extraction so no files of an earlier run remain beside the new ones.
            this.deleteRecursively(new File(unzipPath));
            this.unzip(this.zipPath, unzipPath);
            // UpgradeOwnerRunnable is posted whether or not unzip succeeded.
            this.handler.post(new UpgradeOwnerRunnable(this));

        }
    }

    /**
     * Phases of an upgrade; cancelUpgrade switches on them to decide what to stop.
     */
    static enum Step {
        Null,
        Unzip,
        UploadPkg,
        UploadSetting,
        UploadGuide,
        UploadMicom,
        Burn,
        Count;

        private Step() {
        }
    }
}
