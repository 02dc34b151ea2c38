/*
 * Builds the language choices from the system status cached by AmbaConnection, pairing each
 * language code with its index and a display title.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaRemoteStatus;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class LanguageSettings {
    
    private static final String tag = "LanguageSettings";
    private static final String languageFilePath = "/tmp/fuse_d/SETTING/lang";
    
    public static class LanguageItem {
        public String code;
        /**
         * Index of the code in the device's language list.
         */
        public int value;
        /**
         * Filled in by createLanguageItem; it stays null when the constructor is used directly.
         */
        public String title;
        
        public LanguageItem(String code, int value) {
            this.code = code;
            this.value = value;
        }
        
        public String toString() {
            return "LanguageItem:" + code + "/" + value + "/" + title;
        }
    }
    
    /**
     * Looks up the display title for the code through Languages and logs the finished item.
     */
    protected static LanguageItem createLanguageItem(int value, String code, Context context) {
        LanguageItem item = new LanguageItem(code, value);
        item.title = Languages.getTitleForCode(item.code, context);
        Logger.d(tag, "Adding MenuId: " + item);
        return item;
    }
    
    public static LanguageItem[] loadSystemLanguages(Context context) {
        
        // The cached status and its languages array are used without checks, so a status must
        // already be cached.
        AmbaRemoteStatus.System systemStatus = AmbaConnection.getInstance().getCachedSystemStatus();
        
        final int totalSupportLanguage = systemStatus.languages.length;
        LanguageItem[] langItems = new LanguageItem[totalSupportLanguage];
        
        // Each item's value is its position, so the third code gets value 2; an empty languages
        // array gives an empty result.
        for(int i=0; i<totalSupportLanguage; i++) {
            langItems[i] = createLanguageItem(i, systemStatus.languages[i], context);
        }
        
        return langItems;
    }    
}
