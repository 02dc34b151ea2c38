/*
 * Compares the dashcam's firmware version with the remote version FirmwareManager reports for the
 * connected model. From the result it queues popups, posts notifications and starts Wi-Fi password
 * checks on MainActivity. An older device version queues popup "04" when the firmware file is
 * absent, or "03" when present. A notification is sent only when no stored row matches the model
 * and remote version. A current version consults rows stored under the model name before a check
 * through PasswordCheckListener or PasswordCheckRetryListener.
 */
package com.jaltato.thinkwarecloud.cn.activity;

import android.content.Intent;
import android.database.DatabaseUtils;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaSetting;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.firmware.FirmwareManager;

import java.util.ArrayList;
import java.util.HashMap;

class FirmwareUpdateCheckTask implements Runnable {
    final MainActivity activity;
    final FirmwareManager manager;
    final AmbaSetting setting;

    FirmwareUpdateCheckTask(MainActivity activity, FirmwareManager manager, AmbaSetting setting) {
        this.activity = activity;
        this.manager = manager;
        this.setting = setting;
    }

    @Override
    public void run() {
        String fwUrl = manager.getFirmwareUrl(activity.ambaConnection.getModelId());
        String remoteVersion = manager.getRemoteVersion(activity.ambaConnection.getModelId());
        String firmwareVersion = setting.get_version();
        // Every letter v is removed, so "v1.2" becomes "1.2" before splitting on dots.
        if (firmwareVersion.contains("v")) {
            firmwareVersion = firmwareVersion.replace("v", "");
        }
        // A missing URL, or a null or empty remote version, ends the check with no popup,
        // notification or Wi-Fi check.
        if (fwUrl == null || (remoteVersion == null || remoteVersion.isEmpty())) {
            return;
        }
        boolean isLatest = false;
        String[] verSplit = firmwareVersion.split("\\.");
        String[] checkDashVersion = remoteVersion.split("\\.");
        // Only major and minor parts are compared, major first. For example, 1.2 against 1.1 and
        // 2.0 against 1.5 are latest.
        if (Integer.valueOf(verSplit[0]).intValue() > Integer.valueOf(checkDashVersion[0]).intValue()) {
            isLatest = true;
        } else if (Integer.valueOf(verSplit[0]).intValue() == Integer.valueOf(checkDashVersion[0]).intValue()) {
            // With equal majors, device 1.2 against remote 1.3 compares 2 with 3, so isLatest
            // stays false and the update branch runs.
            if (Integer.valueOf(verSplit[1]).intValue() >= Integer.valueOf(checkDashVersion[1]).intValue()) {
                isLatest = true;
            }
        }
        if (!isLatest) {
            if (!activity.isFirmwareFileExists(fwUrl)) {
                // The lookup by model and remote version decides whether a notification for this
                // version goes out; trimDatabase runs before each send.
                ArrayList<HashMap<String, String>> dbList = DatabaseManager.getSingleton(activity).requestDataBase(500,
                        "blackbox_model == " + DatabaseUtils.sqlEscapeString(activity.ambaConnection.getModelId().toString()) + " AND firmware_version == " + DatabaseUtils.sqlEscapeString(remoteVersion));
                if (dbList == null || dbList.isEmpty()) {
                    activity.trimDatabase();
                    activity.sendFirmwareNotification(activity.ambaConnection.getModelId().toString(), remoteVersion);
                    Intent intent = new Intent("com.jaltato.thinkwarecloud.ACTION_PUSH");
                    activity.sendBroadcast(intent);
                }
                activity.enqueuePopup("04");
            } else {
                activity.enqueuePopup("03");
            }
            activity.showNextPopup();
        } else {
            // The lookup is by model name; when nothing is stored, the notification may still be
            // sent if compareToFirmwareVersion holds, and the Wi-Fi password check follows.
            ArrayList<HashMap<String, String>> list = DatabaseManager.getSingleton(activity).requestDataBase(501,
                    "name == " + DatabaseUtils.sqlEscapeString(activity.ambaConnection.getModelId().toString()));
            if (list == null || list.isEmpty()) {
                ArrayList<HashMap<String, String>> dbList2 = DatabaseManager.getSingleton(activity).requestDataBase(500,
                        "blackbox_model == " + DatabaseUtils.sqlEscapeString(activity.ambaConnection.getModelId().toString()) + " AND firmware_version == " + DatabaseUtils.sqlEscapeString(remoteVersion));
                if ((dbList2 == null || dbList2.isEmpty()) && Util.compareToFirmwareVersion(firmwareVersion, remoteVersion)) {
                    activity.trimDatabase();
                    activity.sendFirmwareNotification(activity.ambaConnection.getModelId().toString(), remoteVersion);
                    Intent intent2 = new Intent("com.jaltato.thinkwarecloud.ACTION_PUSH");
                    activity.sendBroadcast(intent2);
                }
                activity.updateWifiInfo(new PasswordCheckListener(this));
                return;
            }
            // Each stored row is handled on its own. A row whose version fails
            // compareToFirmwareVersion starts a Wi-Fi check with the retry listener. Otherwise the
            // notification check runs, and popup "03" is queued only when the
            // notification_firmware preference is on. Several rows can therefore produce several
            // checks or popups.
            for (int i = 0; i < list.size(); i++) {
                if (!Util.compareToFirmwareVersion(firmwareVersion, list.get(i).get("version"))) {
                    activity.updateWifiInfo(new PasswordCheckRetryListener(this));
                } else {
                    ArrayList<HashMap<String, String>> dbList3 = DatabaseManager.getSingleton(activity).requestDataBase(500,
                            "blackbox_model == " + DatabaseUtils.sqlEscapeString(activity.ambaConnection.getModelId().toString()) + " AND firmware_version == " + DatabaseUtils.sqlEscapeString(remoteVersion));
                    if ((dbList3 == null || dbList3.isEmpty()) && Util.compareToFirmwareVersion(firmwareVersion, remoteVersion)) {
                        activity.trimDatabase();
                        activity.sendFirmwareNotification(activity.ambaConnection.getModelId().toString(), remoteVersion);
                        Intent intent3 = new Intent("com.jaltato.thinkwarecloud.ACTION_PUSH");
                        activity.sendBroadcast(intent3);
                    }
                    if (activity.runtimeEnv.getBooleanPref("notification_firmware")) {
                        activity.enqueuePopup("03");
                        activity.showNextPopup();
                    }
                }
            }
        }
    }
}
