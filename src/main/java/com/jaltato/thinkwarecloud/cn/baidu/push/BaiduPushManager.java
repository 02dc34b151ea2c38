/*
 * Wraps the Baidu push service in a process-wide singleton whose start, resume and stop methods
 * pass the held context to PushManager. Starting needs an API key read from the app's manifest
 * metadata. getPrefChannelId returns the stored channel ID only while the stored app version
 * matches the running one.
 */
package com.jaltato.thinkwarecloud.cn.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.jaltato.thinkwarecloud.cn.DashcamApplication;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class BaiduPushManager {
    private static final String TAG = "BaiduPushManager";

    private Context context;
    private static BaiduPushManager instance;

    private RuntimeEnv runtimeEnv;

    private BaiduPushManager(Context context) {
        this.context = context;
        runtimeEnv = RuntimeEnv.getInstance(this.context);
    }

    /**
     * Returns null if the context is null, there is no metadata bundle, the key is absent, or the
     * package lookup fails; initWithApiKey passes that null straight to startWork.
     */
    private String readApiKey(Context context) {
        String apiKey = null;
        if( context == null ) return null;

        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ( ai != null )?ai.metaData:null;
            if( bundle != null ) {
                apiKey = bundle.getString("com.baidu.lbsapi.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return apiKey;
    }

    private boolean isPushEnabled() {
        return PushManager.isPushEnabled( context );
    }

    /**
     * Later calls replace the held context, so push calls use whichever context was passed last,
     * while runtimeEnv keeps the one from the first call.
     */
    public static BaiduPushManager getInstance( Context context ) {
        if( instance == null ) {
            instance = new BaiduPushManager(context);
        }
        else {
            instance.context = context;
        }

        return instance;
    }

    public String getCurrentAppVersion() {
        try { // 버젼 이름 추출
            return DashcamApplication.getContext().getPackageManager().getPackageInfo(DashcamApplication.getContext().getPackageName(), PackageManager.GET_SIGNATURES).versionName;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns an empty string if no ID was saved, or if the saved app version differs from the
     * current versionName, as after an app update.
     */
    public String getPrefChannelId() {
        String channelId = runtimeEnv.getPrefBaiduChannelId();

        if (TextUtils.isEmpty(channelId)) {
            return "";

        } else if (!TextUtils.equals(runtimeEnv.getBaiduAppVersion(), getCurrentAppVersion())) {
            return "";

        }

        return channelId;
    }

    public void initWithApiKey() {
        Logger.d(TAG, "Baidu API : --------- " + "initWithApiKey()" + " ---------");
        PushManager.startWork(context, 0, readApiKey(context));
    }

    public void resumePushWork() {
        Logger.d(TAG, "Baidu API : --------- " + "resumePushWork()" + " ---------");
        PushManager.resumeWork(context);
    }

    public void stopPushWork() {
        Logger.d(TAG, "Baidu API : --------- " + "stopPushWork()" + " ---------");
        PushManager.stopWork(context);
    }
}
