/*
 * Handles the push service's callbacks. A successful bind stores the channel id together with the
 * current app version in RuntimeEnv. A message is parsed as JSON, and its type field picks a push
 * entry subclass; every key is copied into that entry. The entry is then stored through
 * DatabaseManager, announced by an ACTION_PUSH broadcast carrying the type, and posted as a system
 * notification. Tapping the notification opens LauncherActivity with extras chosen by the type.
 */
package com.jaltato.thinkwarecloud.cn.baidu.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.activity.LauncherActivity;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;
import com.jaltato.thinkwarecloud.cn.database.RequestTypeDb;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEmergencyEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushEntryBase;
import com.jaltato.thinkwarecloud.cn.network.entry.PushGeoFenceEntry;
import com.jaltato.thinkwarecloud.cn.network.entry.PushShockVideoEntry;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Receives the Baidu push service's callbacks: the channel id on bind, and the cloud's pushes, each a
 * JSON object with the push entry keys (PushEntryBase and its subclasses).
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "BaiduPushMessageReceiver";
    private static final String CHANNEL = "push";

    /**
     * Shared by every receiver instance in the process and raised once per notification, so the
     * first notification gets id 1. It starts from 0 again whenever the process restarts.
     */
    private static int notificationId;

    @Override
    public void onBind(Context context, int errorCode, String channelId) {
        Logger.d(TAG, "onBind(" + errorCode + ", " + channelId + ")");
        // A non-zero errorCode means the bind failed; nothing is stored, so any channel id saved
        // earlier stays in place.
        if (errorCode != 0) return;

        // The id is kept with the app version; BaiduPushManager.getPrefChannelId drops it after an update.
        RuntimeEnv runtimeEnv = RuntimeEnv.getInstance(context);
        runtimeEnv.setBaiduChannelId(channelId);
        runtimeEnv.setBaiduAppVersion(BaiduPushManager.getInstance(context).getCurrentAppVersion());
    }

    @Override
    public void onMessage(Context context, String message) {
        Logger.d(TAG, "onMessage(" + message + ")");
        JSONObject payload;
        try {
            payload = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // optString yields an empty string, not null, when the payload has no type field.
        String type = payload.optString(PushEntryBase.FIELD_TYPE);
        PushEntryBase entry;
        if (PushEntryBase.TYPE_GEOFENCE.equals(type)) {
            entry = new PushGeoFenceEntry();
        } else if (PushEntryBase.TYPE_EMERGENCY.equals(type)) {
            entry = new PushEmergencyEntry();
        } else if (PushEntryBase.TYPE_SHOCK_VIDEO.equals(type)) {
            entry = new PushShockVideoEntry();
        } else {
            // Any other type is dropped before it reaches the database, the broadcast or the
            // notification.
            return;
        }
        // optString turns each value into text, so a number such as 3 is stored as "3" and a
        // nested object as its JSON text.
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entry.setValue(key, payload.optString(key));
        }
        // Set after the copy, so it overrides any is-new value that came in the payload.
        entry.setValue(PushEntryBase.FIELD_IS_NEW, "Y");
        DatabaseManager.getSingleton(context).requestDataBase(RequestTypeDb.insertNotification, entry);

        Intent pushIntent = new Intent("com.jaltato.thinkwarecloud.ACTION_PUSH");
        pushIntent.putExtra("type", type);
        context.sendBroadcast(pushIntent);

        BaiduPushMessage pushMessage = new BaiduPushMessage();
        // The id, URL and file name are read with the shock-video entry's keys whatever the type;
        // notify uses the URL and file name only for shock videos.
        pushMessage.id = entry.getValue(PushShockVideoEntry.FIELD_BLACKBOX_UUID);
        pushMessage.title = entry.getValue(PushEntryBase.FIELD_TITLE);
        pushMessage.description = entry.getValue(PushEntryBase.FIELD_MESSAGE);
        pushMessage.url = entry.getValue(PushShockVideoEntry.FIELD_RECORD_PLAY_URL);
        notify(context, type, pushMessage, entry.getValue(PushShockVideoEntry.FIELD_RECORD_FILE_NAME));
    }

    /** Posts the push; its tap opens the app at the car (call=notification) or at the video (call=notification_video). */
    private void notify(Context context, String type, BaiduPushMessage pushMessage, String videoName) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uuid", pushMessage.id);
        if (PushEntryBase.TYPE_SHOCK_VIDEO.equals(type)) {
            intent.putExtra(LauncherActivity.INTENT_KEY_CALL, LauncherActivity.INTENT_NOTIFICATION_VIDEO);
            intent.putExtra(LauncherActivity.INTENT_REMOTE_VIDEO_URL, pushMessage.url);
            intent.putExtra(LauncherActivity.INTENT_REMOTE_VIDEO_NAME, videoName);
        } else {
            intent.putExtra(LauncherActivity.INTENT_KEY_CALL, LauncherActivity.INTENT_NOTIFICATION);
        }

        // The id also serves as the PendingIntent request code. Intents for the same activity that
        // differ only in extras would otherwise share one PendingIntent, and FLAG_UPDATE_CURRENT
        // would overwrite the extras of earlier notifications.
        int id = ++notificationId;
        // FLAG_IMMUTABLE exists from API 23. Android 12 and later require a mutability flag to be
        // given.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26. Creating the same channel id again keeps a
        // single channel instead of adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.menu_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // setAutoCancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.noti_spot)
                .setContentTitle(pushMessage.title)
                .setContentText(pushMessage.description)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, flags))
                .build());
    }
}
