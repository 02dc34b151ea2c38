package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;

import java.util.Locale;

/**
 * Names for the dashcam's language codes.
 */
public class Languages {

    /**
     * The language's name in the app's display language, for example "English" for "en".
     */
    public static String getTitleForCode(String code, Context context) {
        Locale displayLocale = context.getResources().getConfiguration().locale;
        // For a code Locale does not know, the display name is the code itself.
        return new Locale(code).getDisplayLanguage(displayLocale);
    }

    /**
     * The code used by the manual list for the dashcam language at index deviceLanguage of the
     * dashcam's language list; empty when there is no such entry, for example for -1.
     */
    public static String convertDeviceLanguageToMapLanguage(int deviceLanguage) {
        // Before a system status is cached this gives an empty string.
        AmbaRemoteStatus.System system = AmbaConnection.getInstance().getCachedSystemStatus();
        if (system == null || deviceLanguage < 0 || deviceLanguage >= system.languages.length) {
            return "";
        }
        // Locale lowercases the language, so "EN" becomes "en".
        return new Locale(system.languages[deviceLanguage]).getLanguage();
    }
}
