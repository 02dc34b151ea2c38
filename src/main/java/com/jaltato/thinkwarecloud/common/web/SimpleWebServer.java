package com.jaltato.thinkwarecloud.common.web;

/**
 * Process-wide server of the local files shared with an external player. Nothing in the app shares a
 * file through it, so clearing it has nothing to stop.
 */
public class SimpleWebServer {
    private static SimpleWebServer sharedServer;

    /**
     * Created on first use; synchronized, so callers racing on the first call still get one shared
     * instance.
     */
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
    }
}
