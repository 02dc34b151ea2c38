package com.jaltato.thinkwarecloud.common.web;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of the local files shared with an external player.
 */
public class SimpleWebServer {
    private static SimpleWebServer sharedServer;

    private final Map<String, String> sharedFiles = new HashMap<String, String>();

    public static synchronized SimpleWebServer sharedServer() {
        if (sharedServer == null) {
            sharedServer = new SimpleWebServer();
        }
        return sharedServer;
    }

    /**
     * Stops sharing every file.
     */
    public synchronized void clear() {
        sharedFiles.clear();
    }
}
