/*
 * Static logging helper that sends each message to Android logcat and, once init has opened a
 * file, appends it to a log file in a chosen directory. The level methods d, e, i, v and w first
 * check the app's debuggable bit through getDebugMode and drop the message on builds without it;
 * otherwise they write to logcat and then call fileLog. fileLog does nothing while _log_stream is
 * null, so messages logged before init reach logcat only. init deletes files in the directory
 * older than ten days and opens a new file named after the current time.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.jaltato.thinkwarecloud.cn.DashcamApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Logger {
    private static final String LEVEL_ERROR   = "E";
    private static final String LEVEL_INFO    = "I";
    private static final String LEVEL_DEBUG   = "D";
    private static final String LEVEL_WARNING = "W";
    private static final String LEVEL_VERBOSE = "V";

    /**
     * Bit mask tested against the running application's flags; the level methods log only when
     * this bit is set.
     */
    private static final int DEBUG_MODE_FLAG  = ApplicationInfo.FLAG_DEBUGGABLE;
    private static final int LOG_OFF          = 0;

    private static final String TAG = "Logger";
    private static boolean _is_initialized    = false;
    /**
     * Shared state: init opens or replaces it and fileLog writes to it; while it is null, file
     * output is off.
     */
    private static FileOutputStream _log_stream = null;
    private static String  _log_directory;

    public static void d(String tag, String message)
    {
        // Without the debuggable bit the message is dropped entirely, so it reaches neither logcat
        // nor the file.
        if (getDebugMode() != DEBUG_MODE_FLAG)
            return;

        Log.d(tag, message);
        fileLog(LEVEL_DEBUG, tag, message);
    }

    public static void e(String tag, String message)
    {
        if (getDebugMode() != DEBUG_MODE_FLAG)
            return;

        Log.e(tag, message);
        fileLog(LEVEL_ERROR, tag, message);
    }

    public static void fileLog(String logLevel, String tag, String message)
    {
        // Reads the field once, so the null check and the write below use the same stream object.
        FileOutputStream fos = _log_stream;
        if (fos == null)
            return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from 0, hence the +1 (March gives 03); milliseconds are padded to
        // three digits.
        String logTime = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));

        // Walks the current call stack and takes the first frame whose class is not Logger, i.e.
        // the code that called d, e, i, v or w, giving a string such as "MainActivity.java:42"; it
        // stays "UNKNOWN" if every frame belongs to Logger.
        StackTraceElement[] trace = (new Throwable()).getStackTrace();
        String filename = "UNKNOWN";
        for (StackTraceElement stack : trace)
        {
            if (stack.getClassName().equals(Logger.class.getName()))
                continue;

            filename = String.format("%s:%d", stack.getFileName(), stack.getLineNumber());
            break;
        }

        // One line per message, e.g. "[Thread-1] [time] [D/Net] [MainActivity.java:42] connected",
        // ending in a newline.
        String result = String.format("[Thread-%d] [%s] [%s/%s] [%s] %s\n",
                Thread.currentThread().getId(), logTime, logLevel, tag, filename, message);
        try {
            // Flushing after every line pushes each message to the file at once; encoding and I/O
            // errors are printed and never thrown to the caller.
            fos.write(result.getBytes("UTF-8"));
            fos.flush();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getDebugMode()
    {
        int ApplicationInfoFlags = DashcamApplication.getContext().getApplicationInfo().flags;
        // Yields DEBUG_MODE_FLAG on debuggable builds and 0, the LOG_OFF value, otherwise.
        return (ApplicationInfoFlags & DEBUG_MODE_FLAG);
    }

    public static void i(String tag, String message)
    {
        if (getDebugMode() != DEBUG_MODE_FLAG)
            return;

        Log.i(tag, message);
        fileLog(LEVEL_INFO, tag, message);
    }

    public static void init(String directory)
    {
        // The directory is stored before the initialized check, so it is updated even when the
        // rest is skipped.
        _log_directory = directory;
        if (_is_initialized)
            return;

        File log_dir = new File(_log_directory);
        if (!log_dir.exists()) {
            Log.d(TAG, "Creating log directory : " + _log_directory);
            if (!log_dir.mkdirs()) {
                Log.e(TAG, "mkdirs() failed.");
                return;
            }
        }
        if (!log_dir.canWrite()) {
            Log.e(TAG, "Log dir " + _log_directory + " not writable");
            return;
        }

        File[] files = log_dir.listFiles();
        long now = System.currentTimeMillis();
        for (File file : files) {
            // 1000*60*60*24*10 = 864,000,000 ms, which fits in an int; any entry whose
            // modification time is older than that is deleted.
            if ((now - file.lastModified()) > (1000 * 60 * 60 * 24 * 10)) {
                // 10일 이상
                if (file.delete()) {
                    Log.d(TAG, "Log " + file.getAbsolutePath() + " deleted");
                }
            }
        }
        // The file name is the current time as 14 digits followed by ".log".
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
        String date = dateFormat.format(new Date());
        String logfilename = date + ".log";


        try {
            // Calling init again writes a marker to the open file, closes it and replaces it with
            // a new file.
            if (_log_stream != null) {
                try {
                    _log_stream.write("Closing stream".getBytes());
                    _log_stream.close();
                    _log_stream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String log_filename = _log_directory + "/" + logfilename;
            // If the file cannot be opened, the exception is printed and init returns normally.
            _log_stream = new FileOutputStream(log_filename);
            Log.v(TAG, "Log Filename = " + log_filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void printStackTrace(String tag)
    {
        w(tag, "Printing current stack trace");

        // Each frame from index 1 on goes out as "Class.method (File:line)" through w, so the dump
        // follows the same debug check and also reaches the log file.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (int index = 1; index < stack.length; index++) {
            StackTraceElement element = stack[index];
            String message = String.format(
                    "%s.%s (%s:%s)",
                    element.getClassName(),
                    element.getMethodName(),
                    element.getFileName(),
                    element.getLineNumber());
            w(tag, message);
        }
    }

    public static void v(String tag, String message)
    {
        if (getDebugMode() != DEBUG_MODE_FLAG)
            return;

        Log.v(tag, message);
        fileLog(LEVEL_VERBOSE, tag, message);
    }

    public static void w(String tag, String message)
    {
        if (getDebugMode() != DEBUG_MODE_FLAG)
            return;

        Log.w(tag, message);
        fileLog(LEVEL_WARNING, tag, message);
    }
}
