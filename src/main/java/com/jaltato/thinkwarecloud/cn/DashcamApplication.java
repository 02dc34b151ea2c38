package com.jaltato.thinkwarecloud.cn;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no Activity at hand.
 */
public class DashcamApplication extends Application {
    /**
     * Holds null until onCreate runs; every later getContext call returns the application context.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
