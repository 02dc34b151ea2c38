/*
 * Reads a local text file that lists recording file names and turns each line that matches into a
 * RecListItem. Each item gets a timestamp, a front or rear position and a remote root. The list is
 * sorted newest first and passed to the one registered FileListListener. The loader thread reads
 * the two fields fileListPath, set in the constructor, and fileListListener, which it calls
 * without a null check, so a listener has to be set before loading runs. The manager also builds
 * the option dialogs shown for record-list entries and video entries.
 */
package com.jaltato.thinkwarecloud.cn.common;

import android.content.Context;
import android.view.View;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.adapter.PopupListAdapter;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaFile;
import com.jaltato.thinkwarecloud.cn.common.dialog.DialogBase;
import com.jaltato.thinkwarecloud.cn.common.dialog.ListDialog;
import com.jaltato.thinkwarecloud.cn.data.RecListItem;
import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmbaFileManager {
    /**
     * Tag for the warnings the loader logs when reading or closing the file fails.
     */
    private static final String logTag = AmbaFileManager.class.getSimpleName();

    /**
     * The context passed at construction; through getInstance this is the first caller's context,
     * and it is used to find the app's internal files directory.
     */
    private Context context;
    // Newest records first
    private Comparator<RecListItem> recordComparator = new Comparator<RecListItem>() {
        // Equal times return 0, so the stable sort keeps their order from the file.
        public int compare(RecListItem object1, RecListItem object2) {
            // Larger times sort earlier: for items with times 100 and 200, compare(100-item,
            // 200-item) returns 1, so the 200 item comes first.
            if (object1.getTime() < object2.getTime()) {
                return 1;
            }
            if (object1.getTime() == object2.getTime()) {
                return 0;
            }
            return -1;
        }
        
    };
    /**
     * Absolute path of filelist.txt in the app's internal files directory; set once by
     * buildFileListPath.
     */
    private String fileListPath;
    private FileListLoader fileListLoader;
    /**
     * Receives the parsed list from the loader's run(), so it is called on the loader thread when
     * the loader is started as a thread.
     */
    private FileListListener fileListListener;
    /**
     * The single shared manager, created lazily by getInstance.
     */
    private static AmbaFileManager instance;

    /**
     * Gets the sorted list; the list is empty when the file has no matching line.
     */
    public interface FileListListener {
        void onFileListResponse(ArrayList<RecListItem> arraylist);
    }

    /**
     * Parses the file list outside the caller's thread and delivers the result through
     * fileListListener.
     */
    private class FileListLoader extends Thread {
        public void run() {
        
            ArrayList<RecListItem> recordList = new ArrayList<RecListItem>();
            BufferedReader reader = null;
            try {
                String text;
                // Group 1 is the EVT or REC type, groups 2 to 7 are year, month, day, hour, minute
                // and second, and group 8 is F or R; find() lets the name appear anywhere in the
                // line, after a drive letter and folders.
                Pattern pattern = Pattern.compile("(EVT|REC)_([0-9]{4})_([0-9]{2})_([0-9]{2})_([0-9]{2})_([0-9]{2})_([0-9]{2})_([FR]).MP4");        
                reader = new BufferedReader(new FileReader(fileListPath));
                // Counts only the lines that match, so an item's index is its place in file order
                // before sorting.
                int index = 0;
                while ((text = reader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(text);
                    // Lines with no recognizable name are skipped and do not use up an index.
                    if (!matcher.find()) continue;
                    int year = Util.parseInt(matcher.group(2), 0);
                    int month = Util.parseInt(matcher.group(3), 0);
                    int day = Util.parseInt(matcher.group(4), 0);
                    int hour = Util.parseInt(matcher.group(5), 0);
                    int minute = Util.parseInt(matcher.group(6), 0);
                    int second = Util.parseInt(matcher.group(7), 0);
                    // GregorianCalendar months start at zero, so a month of 3 in the name becomes
                    // 2 (March); the result is epoch milliseconds in the device's default time
                    // zone.
                    long time = new GregorianCalendar(year, month - 1, day, hour, minute, second).getTimeInMillis();                    
                    // The regex allows only F or R here, so anything that is not R becomes FRONT.
                    RecListItem.Position position = "R".equals(matcher.group(8)) ? RecListItem.Position.REAR : RecListItem.Position.FRONT;                    
                    String path;
                    // A D: or d: prefix is cut off and backslashes become slashes, so
                    // "D:\cont_rec\REC_...MP4" becomes "/cont_rec/REC_...MP4" with root
                    // REMOTE_ROOT_D; a G: prefix is handled the same way with REMOTE_ROOT_G.
                    if (text != null && (text.startsWith("D:") || text.startsWith("d:"))) {
                        text = text.substring(2).replace("\\", "/");
                        path = Definition.REMOTE_ROOT_D;
                    } else if (text != null && (text.startsWith("G:") || text.startsWith("g:"))) {
                        text = text.substring(2).replace("\\", "/");
                        path = Definition.REMOTE_ROOT_G;
                    } else {
                        // Lines with no drive prefix keep their text as read and get an empty
                        // root.
                        path = "";
                    }
                    RecListItem item = new RecListItem(index, path, text, time, position, false);                    
                    recordList.add(item);
                    ++index;
                }
                // Sorting happens before delivery, so the listener sees newest first while each
                // item's index still reflects file order.
                AmbaFileManager.this.sortRecordList(recordList);
                AmbaFileManager.this.fileListListener.onFileListResponse(recordList);
            } catch (IOException e) {
                Logger.w(AmbaFileManager.logTag, e.getLocalizedMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.w(AmbaFileManager.logTag, e.getLocalizedMessage());                    
                    }
                }
            }
        }
    }

    /**
     * Works out the file-list path right away, so the context must already be able to give its
     * files directory.
     */
    public AmbaFileManager(Context context) {
        this.context = context;
        buildFileListPath();
    }

    /**
     * Builds a list dialog with no check marks, with the first button hidden and the second
     * labelled cancel; the items appear in argument order.
     */
    private ListDialog createOptionDialog(Context context, String title, ListDialog.ListDialogListener listener, PopupListAdapter.PopupListItem ... items) {
        ListDialog dialog = new ListDialog(context);
        dialog.setCheckType(PopupListAdapter.CheckType.NONE);
        dialog.getButton(DialogBase.ButtonIndex.BUTTON_1).setVisibility(View.GONE);
        dialog.setButtonText(DialogBase.ButtonIndex.BUTTON_2, R.string.btn_cancel);
        for (PopupListAdapter.PopupListItem item : items) {
            dialog.addListItem(item);
        }
        dialog.setListener(listener);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Null or empty lists are left as they are; Collections.sort is a stable merge sort, so items
     * with equal times keep their file order.
     */
    private void sortRecordList(ArrayList<RecListItem> recordList) {
        if (recordList != null && !recordList.isEmpty()) {
            Collections.sort(recordList, recordComparator);
        }
    }

    /**
     * For example, a files directory of /data/x/files gives /data/x/files/filelist.txt.
     */
    private void buildFileListPath() {
        fileListPath = context.getFilesDir().getAbsolutePath() + "/filelist.txt";
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static AmbaFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new AmbaFileManager(context);
        }
        return instance;
    }

    public void request() {}

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setFileListResponseListener(FileListListener listener) {
        fileListListener = listener;
    }

    /**
     * The dialog built here is returned for the caller to show.
     */
    public ListDialog makeRecordListOptionDialog(Context context, long timeInMillis) {
        // The title is the given time formatted with format_display_time, and the items are
        // download, video info and delete, handled by a RecordOptionDialogListener bound to this
        // manager.
        String pattern = context.getString(R.string.format_display_time);
        String timeString = new SimpleDateFormat(pattern).format(new Date(timeInMillis));
        String downloadTxt = context.getString(R.string.common_download);
        String infoTxt = context.getString(R.string.common_video_info);
        String deleteTxt = context.getString(R.string.common_delete);
        return createOptionDialog(context, timeString, new RecordOptionDialogListener(this), 
            new PopupListAdapter.PopupListItem(downloadTxt), 
            new PopupListAdapter.PopupListItem(infoTxt), 
            new PopupListAdapter.PopupListItem(deleteTxt));
    }

    /**
     * Like the record dialog, but it uses the player time format and the AmbaFile's time, offers
     * only download and delete, and takes the caller's listener.
     */
    public ListDialog makeVideoOptionDialog(Context context, AmbaFile file, ListDialog.ListDialogListener listener) {
        String pattern = context.getString(R.string.format_player_display_time);
        String timeString = new SimpleDateFormat(pattern).format(new Date(file.timeInMillis));
        String downloadTxt = context.getString(R.string.common_download);
        String deleteTxt = context.getString(R.string.common_delete);
        ListDialog optionDialog = createOptionDialog(context, timeString, listener, 
            new PopupListAdapter.PopupListItem(downloadTxt), 
            new PopupListAdapter.PopupListItem(deleteTxt));
        return optionDialog;
    }
}
