/*
 * Loads locally saved recordings off the UI thread and hands the resulting list back through a
 * Handler. loadList builds a LocalFileLoader thread that holds the local save directory and a
 * callback. The thread lists that directory and parses each file name into an AmbaFile. deliver
 * then posts a ListRefreshTask, carrying the loader and the list, to the adapter's handler.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.os.Handler;

import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DownloadsListAdapter extends RecListWifiAdapter {
    public static final String REGEXF = "^(.+?)/(.+?)/((\\w+)_(((\\d+)_(\\d+)_(\\d+))_(\\d+)_(\\d+)_(\\d+))_(\\w)\\.(\\w+))$";

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the adapter.
     */
    Handler handler = new Handler();

    public DownloadsListAdapter(Context context) {
        super(context);
    }

    public void loadList(Runnable callback) {
        LocalFileLoader loader = new LocalFileLoader();
        loader.path = AmbaFile.getLocalSaveDirectory();
        loader.callback = callback;

        loader.start();
    }

    class LocalFileLoader extends Thread {
        final DownloadsListAdapter adapter = DownloadsListAdapter.this;
        Runnable callback;
        String path;

        private void deliver(ArrayList<AmbaFile> list) {
            handler.post(new ListRefreshTask(this, list));
        }

        @Override
        public void run() {
            Logger.d("RecListAdapter", "Path = " + path);
            File dir = new File(path);
            final File[] files = dir.listFiles();

            ArrayList<AmbaFile> list = new ArrayList<AmbaFile>();

            AmbaFile video;

            // listFiles returns null when the path is not a readable directory; an empty list is
            // still posted in that case.
            if (files == null) {
                deliver(list);
                return;
            }

            Pattern pattern = AmbaFile.PATTERN;
            int i = 0;
            for (File file : files) {
                // Local files are parsed as entries of the device's download folder
                video = AmbaFile.getAmbaFile("d:/down/" + file.getName());
                if (video != null) {
                    video.downloaded = true;
                    // Indexes count only files that parsed and start at 1: for files a, x, b where
                    // x fails to parse, a gets 1 and b gets 2.
                    video.index = ++i;
                    list.add(video);
                }
            }
            deliver(list);
        }

    }
}
