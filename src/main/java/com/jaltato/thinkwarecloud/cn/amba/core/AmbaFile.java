/*
 * Models one file entry and parses it from text. A path or bare file name is matched against one
 * of two regular expressions, and the captured parts fill fields such as type, GMT timestamp,
 * channel and extension. Helpers then derive local, remote and command key strings from those
 * fields. parseList turns a newline-separated listing into indexed files and marks those already
 * present locally, which requires init to have set the download directory first. getServerFile
 * builds entries from server records, reusing the file-name pattern and keeping the record's URLs.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.message.AmbaJsonMessage;
import com.jaltato.thinkwarecloud.cn.network.entry.RecordListEntry;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Model and utility class for Amba file listing.
 */
public class AmbaFile {

    private static final String TAG = "AmbaFile";
    /**
     * Matches paths with leading directories. Group 1 is the text before the first slash, group 2
     * the folder part, group 3 the whole file name, group 4 the type prefix, group 5 the first six
     * underscore-separated numbers (the timestamp), group 13 the one-character channel and group
     * 14 the extension.
     */
    public static final String REGEX = "^(.+?)/(.+?)/((\\w+)_(((\\d+)_(\\d+)_(\\d+))_(\\d+)_(\\d+)_(\\d+))_(\\w)\\.(\\w+))$";
    /**
     * Same layout without directories: group 1 is the file name, group 2 the prefix, group 3 the
     * timestamp, group 11 the channel and group 12 the extension. A name of the form EVT_<six
     * numbers>_F.MP4 gives prefix EVT, channel F and extension MP4.
     */
    public static final String FILE_REGEX = "^((\\w+)_(((\\d+)_(\\d+)_(\\d+))_(\\d+)_(\\d+)_(\\d+))_(\\w)\\.(\\w+))$";
    public static final Pattern PATTERN = Pattern.compile(REGEX);
    public static final Pattern PATTERN2 = Pattern.compile(FILE_REGEX);

    /**
     * First character of the leading path segment, lower-cased; stays the zero char for names
     * matched without directories.
     */
    public char root;
    public String folder;
    public String file;
    public String path;
    /**
     * Mirrors the row check box and is written by the list's check-box click handler.
     */
    public boolean selected;
    /**
     * True when a file with the same name exists in the download directory, as checked while
     * parseList reads a listing.
     */
    public boolean downloaded;
    public AmbaFile.Channel channel = AmbaFile.Channel.Front;
    public Type type;
    public String ext;
    /**
     * Timestamp from the file name read as GMT, or 0 when that text does not parse.
     */
    public long timeInMillis;
    /**
     * One-based position among the lines parseList matched; stays 0 for files built any other way.
     */
    public int index;
    public String recordId;
    public String recordDownUrl;
    public String recordPlayUrl;
    public String recordFileName;
    public String recordFilePath;
    public String recordStatus;

    /**
     * Full path to the directory where the downloaded files will be stored.
     */
    private static String saveDirectory;

    public static interface FileCountBlock {
        public void onFileCount(int count);
    }

    public static interface FileResultBlock {
        public void onFileResult(int result, ArrayList<AmbaFile> list);
    }

    /**
     * Details of one file taken from a JSON reply; parse copies each field from the message by its
     * key.
     */
    public static class FileInfo {

        public String date;
        public String filename;
        public String type;
        public int size;
        public int duration;
        public String resolution;

        public static FileInfo parse(AmbaJsonMessage msg) {
            FileInfo info = new FileInfo();

            info.date = msg.getString("date");
            info.filename = msg.getString("filename");
            info.type = msg.getString("type");
            info.size = msg.getInt("size");
            info.duration = msg.getInt("duration");
            info.resolution = msg.getString("resolution");

            return info;
        }
    }

    public static interface FileInfoBlock {
        public void onFileInfo(FileInfo info);
    }

    public static interface HotspotResuleListener {
        public void onHotspotResult(byte[] data);
    }

    public static enum Type {

        Contiuous(0), Event(1), Manual(2), Park(3),
        Motion(4), Download(5), BackUp(6), DualSave(7),
        TimeLapse(8), DrivingShock(9);

        /**
         * PREFIXES and PREFIX_TYPES are parallel arrays. fromPrefixString maps the string at
         * position i to the type at the same position, while getPrefix indexes PREFIXES by a
         * type's code.
         */
        private static final String[] PREFIXES = {"REC", "EVT", "MAN", "PAK", "MOT", "DSEVT", "", "", "TIM", "DRIVINGSHOCK"};
        private static final Type[] PREFIX_TYPES = {Contiuous, Event, Manual, Park, Motion, DualSave, null, null, TimeLapse, DrivingShock};

        private Type(int code) {
            this.code = code;
        }

        private final int code;

        /**
         * Time-lapse reports Motion's code 4 instead of its own 8, so keys built from this value
         * match those of Motion files.
         */
        public int getIntValue() {
            if (this == TimeLapse) {
                return Motion.code;
            }

            return code;
        }

        public String getPrefix() {
            return PREFIXES[code];
        }

        /**
         * Linear scan of the prefix table; an unmatched prefix returns null, and that null becomes
         * the file's type.
         */
        public static Type fromPrefixString(String str) {
            for (int i = 0; i < PREFIXES.length; i++) {
                if (PREFIXES[i].equals(str)) {
                    return PREFIX_TYPES[i];
                }
            }

            return null;
        }

        /**
         * Download and BackUp have no case and fall through to the continuous label.
         */
        public int getStringResourceId() {
            switch (this) {
                case Contiuous:
                    return R.string.common_continuous;
                case Event:
                    return R.string.common_cont_event;
                case Manual:
                    return R.string.common_manual_rec;
                case Park:
                    return R.string.common_parking_event;
                case Motion:
                    return R.string.common_parking_motion;
                case DualSave:
                    return R.string.common_dualsave;
                case TimeLapse:
                    return R.string.time_lapse;
                case DrivingShock:
                    return R.string.str_driving_shock_video;

            }

            return R.string.common_continuous;
        }
    }

    public static enum Channel {
        Front, Rear
    }

    /**
     * Depends on init having set saveDirectory, because the local name is that directory followed
     * by the file name.
     */
    private void refreshDownloadedState() {
        String filename = getLocalFilename();
        File localFile = new File(filename);

        this.downloaded = localFile.exists();
    }

    public String getLocalFilename() {
        String filename = saveDirectory + file;
        return filename;
    }

    public String getRemoteFilename() {
        // folder is set only when the path matched the directory pattern.
        String path = "/tmp/SD0/" + folder + "/" + file;
        return path;
    }

    public String getDeleteKey() {
        // The type code sits above the low 12 bits and the index fills the low 12 bits. For an
        // Event file (code 1) with index 5 this gives 4096 | 5 = 4101, so the key is
        // delfile_index;4101.
        int value = (type.getIntValue() << 12) | index;
        return "delfile_index;" + value;
    }

    public static String getFileListStatusKey(Type type, boolean rear) {
        // Packs the type code from bit 8 up, a fixed flag at bit 5 and the rear flag at bit 0.
        // Park (3) with rear gives 768 | 32 | 1 = 801, so the key is filelist;801.
        int value = (type.getIntValue() << 8) | (1 << 5);
        value |= rear ? 1 : 0;
        return "filelist;" + value;
    }

    protected void setParts(Matcher m) {

        if (m.group(1).length() > 0) {
            this.root = m.group(1).toLowerCase().charAt(0);
        }
        this.folder = m.group(2);
        this.file = m.group(3);
        this.type = Type.fromPrefixString(m.group(4));
        try {
            String date = m.group(5);
            // The six numbers are read as year, month, day, hour, minute and second in GMT, so the
            // stored millis do not depend on the device time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT0000"));
            this.timeInMillis = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable timestamp leaves 0, which the newest-first comparator sorts after
            // every file with a positive timestamp.
            this.timeInMillis = 0;
        }
        // Only an exact F marks the front channel; any other letter means Rear.
        this.channel = !"F".equals(m.group(13)) ? Channel.Rear : Channel.Front;
        this.ext = m.group(14);
    }

    protected void setUrlParts(Matcher m) {

        // Used for bare file names, so root and folder keep their defaults.
        this.file = m.group(1);
        this.type = Type.fromPrefixString(m.group(2));
        try {
            String date = m.group(3);
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT0000"));
            this.timeInMillis = df.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            this.timeInMillis = 0;
        }
        this.channel = !"F".equals(m.group(11)) ? Channel.Rear : Channel.Front;
        this.ext = m.group(12);
    }

    @Nullable
    public static AmbaFile getAmbaFile(String path) {
        // Both patterns are anchored with ^ and $, so a match must span the whole string, except
        // that $ may stop before one final line terminator.
        Matcher m = PATTERN.matcher(path);
        Matcher m2 = PATTERN2.matcher(path);
        boolean dirMatch = m.find();
        // The directory pattern wins; through the short-circuit ||, the bare-name pattern is tried
        // only when the directory pattern fails.
        if (dirMatch || m2.find()) {
            AmbaFile dirFile = new AmbaFile();
            // path keeps the input text unchanged and is the comparator's last tie-breaker.
            dirFile.path = path;
            if (dirMatch) {
                dirFile.setParts(m);
            } else {
                dirFile.setUrlParts(m2);
            }
            return dirFile;
        } else {
            return null;
        }
    }

    public static AmbaFile getServerFile(RecordListEntry recordListEntry) {
        String fileName = recordListEntry.getValue("recordFileName");
        // The record's file name must fit the bare-name pattern, or the entry yields null.
        Matcher m2 = PATTERN2.matcher(fileName);
        if (m2.find()) {
            AmbaFile dirFile = new AmbaFile();
            dirFile.setUrlParts(m2);
            dirFile.recordId = recordListEntry.getValue("recordId");
            // For server files, path holds the play URL, so that URL is the tie-break key when
            // sorting.
            dirFile.path = recordListEntry.getValue("recordPlayUrl");
            dirFile.recordDownUrl = recordListEntry.getValue("recordDownUrl");
            dirFile.recordPlayUrl = recordListEntry.getValue("recordPlayUrl");
            dirFile.recordFileName = fileName;
            dirFile.recordFilePath = recordListEntry.getValue("recordFilePath");
            return dirFile;
        } else {
            return null;
        }
    }

    /**
     * Compute the size of available bytes of given path(directory). <p> Should
     * not be called on the main thread because IO is done.
     *
     * @param path Full path of the directory to compute.
     * @return Size of the available bytes of the path.
     */
    public static long getAvailableBytes(String path) {
        StatFs s = new StatFs(path);
        // getAvailableBytes exists from API level 18; older systems multiply the block count by
        // the block size instead.
        if (Build.VERSION.SDK_INT >= 18) {
            return s.getAvailableBytes();
        } else {
            // Casting before multiplying makes the product long arithmetic, so large volumes do
            // not overflow int.
            long available = (long) s.getAvailableBlocks() * s.getBlockSize();
            return available;
        }
    }

    /**
     * Parse the input-byte array of response which contains AmbaFile list.
     *
     * @param data Response bytes with one file path per line.
     * @return AmbaFile list.
     */
    public static ArrayList<AmbaFile> parseList(byte[] data) {
        ArrayList<AmbaFile> list = new ArrayList<AmbaFile>();
        // Decodes the bytes with the platform default charset.
        String text = new String(data, 0, data.length);
        // Backslashes become slashes so listings using either separator fit the directory pattern;
        // each line is one candidate path.
        String[] lines = text.replace('\\', '/').split("\n");

        int index = 0;
        for (String line : lines) {
            AmbaFile file = AmbaFile.getAmbaFile(line);
            if (file != null) {
                file.refreshDownloadedState();
                // index counts only lines that parsed. With lines header, A, B where the header
                // does not match, A gets 1 and B gets 2.
                file.index = ++index;
                list.add(file);
            }
        }

        return list;
    }

    @Override
    public String toString() {
        return "AmbaFile:" + index + "." + file;
    }

    /**
     * Initialize the directory which stores the downloaded files.
     *
     * @param context Application context.
     */
    public static void init(Context context) {
        Resources r = context.getResources();
        // The trailing slash lets getLocalFilename append the bare file name directly.
        saveDirectory = String.format("%s/%s/", Environment.getExternalStorageDirectory().getAbsolutePath(), r.getString(R.string.download_folder));
    }

    /**
     * Get the directory which stores the downloaded files.
     *
     * @return Path of the download directory.
     */
    public static String getLocalSaveDirectory() {
        return saveDirectory;
    }
}
