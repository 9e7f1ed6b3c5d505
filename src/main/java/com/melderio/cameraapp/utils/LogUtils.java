/*
 * Routes messages to logcat and, optionally, appends them to a text file on external storage. Each
 * level method (v, d, i, w, e) first calls writeToFile, which prefixes the text via buildMessage
 * with thread id, caller Class.method and epoch millis. If writeToFile already wrote and logged
 * the message, its result is returned; otherwise the level's own logcat call runs only while DEBUG
 * is set. Messages sent before init, initFileLog or setFileLogPath sets LOGABLE_INIT are cached in
 * logCache while LOGABLE is on and flushed by the first call afterwards. intentToString is a
 * separate helper that renders an Intent as text.
 */
package com.melderio.cameraapp.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.melderio.cameraapp.CameraApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtils {
    /**
     * Shared tag, also used by FileUtils and setFileLogPath.
     */
    public final static String TAG = "QilManager";
    /**
     * Default log file, built when the class loads. init size-checks this path, while initFileLog
     * and setFileLogPath replace it with a per-package file name.
     */
    public static File LogPath = new File(getLogPath() + "/push_log.txt");
    /**
     * Turns on file logging and the VERBOSE echo in writeToFile; only setFileLog changes it.
     */
    private static boolean LOGABLE = false;
    /**
     * Gates the plain logcat call in each level method. init overwrites it from the app's
     * debuggable flag, so setLogcatLog must come after init to force a value.
     */
    private static boolean DEBUG = true;
    /**
     * True once a log file path is ready; until then messages go to logCache instead of the file.
     */
    private static boolean LOGABLE_INIT = false;
    /**
     * The timestamp from getSystemTime goes first, upper-cased by %S, then the tag in brackets,
     * then the message and a newline.
     */
    private final static String FORMAT_STR = "%S[%s] %s\n";
    /**
     * Keys are built messages and values their tags, so identical texts collapse into one entry.
     * The map's iteration order, not arrival order, decides the order in which cached lines reach
     * the file.
     */
    private static ConcurrentHashMap<String, String> logCache = new ConcurrentHashMap<>();

    //不做文件存储
    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setFileLog(boolean showLog) {
        Log.i("LogUtil", "setFileLog:" + showLog);
        LOGABLE = showLog;
    }

    /**
     * No directory is created here; writeFileSync calls makeDir on the file's parent before each
     * write.
     */
    public static String getLogPath() {
        return Environment.getExternalStorageDirectory() + "/Log";
    }

    public static void setLogcatLog(boolean showLog) {
        Log.i("LogUtil", "setLogcatLog:" + showLog);
        DEBUG = showLog;
    }

    /**
     * Sets DEBUG from the package's FLAG_DEBUGGABLE bit. It removes the current log file once
     * getFileLen reports more than 100 * 1024 * 1024 = 104857600 bytes, then marks the file ready.
     * A NameNotFoundException skips the size check and leaves LOGABLE_INIT as it was, so messages
     * keep going to the cache.
     */
    public static void init(Context context) {
        try {
            ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo;
            //判断debug版本
            DEBUG = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            if (com.qihoo.qiotlink.utils.FileUtils.getFileLen(LogPath.getAbsolutePath()) > 100 * 1024 * 1024) {
                com.qihoo.qiotlink.utils.FileUtils.deleteFile(LogPath.getAbsolutePath());
            }
            LOGABLE_INIT = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Points LogPath at <storage>/Log/push_log_<package>.txt and applies a 10 * 1024 * 1024 byte
     * limit instead of init's 100 MiB. Unlike init, it leaves DEBUG unchanged and catches every
     * Exception.
     */
    public static void initFileLog(Context context) {
        try {
            LogPath = new File(getLogPath(), "push_log_" + context.getPackageName() + ".txt");
            if (com.qihoo.qiotlink.utils.FileUtils.getFileLen(LogPath.getAbsolutePath()) > 10 * 1024 * 1024) {
                com.qihoo.qiotlink.utils.FileUtils.deleteFile(LogPath.getAbsolutePath());
            }
            LOGABLE_INIT = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears LOGABLE_INIT first, so a null path or a directory that cannot be created leaves later
     * messages cached rather than written to the previous file. On success, the confirming d call
     * itself goes through writeToFile and flushes the cache. CameraApplication.getContext() must
     * already return a context here.
     */
    public static void setFileLogPath(File path) {
        LOGABLE_INIT = false;
        if (path != null) {
            if (!path.exists()) {
                path.mkdirs();
            }
            if (path.exists()) {
                LogPath = new File(path, "push_log_" + CameraApplication.getContext().getPackageName() + ".txt");
                LOGABLE_INIT = true;
                d(TAG, "打印地址:" + LogPath);
            }
        }
    }

    /**
     * Send a VERBOSE log message.
     */
    public static int v(String tag, String msg) {
        // When writeToFile already wrote the file and echoed to logcat, its Log.v return value is
        // passed back, so the message is not logged twice. The method returns 0 when DEBUG is off
        // and nothing was logged, or when an exception is caught.
        try {
            LogData logResult = writeToFile(tag, msg, Log.VERBOSE, null);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                // An empty logMsg means writeToFile ran after init with LOGABLE off, so the text
                // is built here. buildMessage still finds the right caller, because it skips every
                // frame whose class is LogUtils, whether it is reached through writeToFile or
                // directly.
                return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Send a VERBOSE log message and log the exception.
     */
    public static int v(String tag, String msg, Throwable thr) {
        // Same flow as v(tag, msg); thr is passed to writeToFile, which prints its stack trace
        // into the file after the line.
        try {
            LogData logResult = writeToFile(tag, msg, Log.VERBOSE, thr);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), thr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same three outcomes as v, at DEBUG priority on the plain logcat path.
     */
    public static int d(String tag, String msg) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.DEBUG, null);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Send a DEBUG log message and log the exception.
     */
    public static int d(String tag, String msg, Throwable thr) {
        // With a throwable, the file gets the stack trace and logcat receives it through Log.d's
        // three-argument form.
        try {
            LogData logResult = writeToFile(tag, msg, Log.DEBUG, thr);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), thr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * INFO priority applies only on the DEBUG path; a message written to the file is echoed at
     * VERBOSE.
     */
    public static int i(String tag, String msg) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.INFO, null);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int i(String tag, String msg, Throwable thr) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.INFO, thr);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), thr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * WARN level; the file and cache handling is the same as in v.
     */
    public static int w(String tag, String msg) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.WARN, null);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int w(String tag, String msg, Throwable thr) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.WARN, thr);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), thr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Send a ERROR log message.
     */
    public static int e(String tag, String msg) {
        // ERROR level. When LOGABLE is on after init, the message still shows in logcat at
        // VERBOSE, not ERROR, because writeToFile logs it.
        try {
            LogData logResult = writeToFile(tag, msg, Log.ERROR, null);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Send a ERROR log message and log the exception.
     */
    public static int e(String tag, String msg, Throwable thr) {
        try {
            LogData logResult = writeToFile(tag, msg, Log.ERROR, thr);
            if (logResult.hasLogout) {
                return logResult.logResult;
            }
            String logMsg = logResult.msg;
            if (DEBUG) {
                return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), thr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static LogData writeToFile(String tag, String msg, int priority, Throwable thr) {
        LogData logData = new LogData();
        // There are three outcomes. Before init, the message is only built, and cached with LOGABLE
        // on. After init
        // with LOGABLE, it is written to the file and echoed to logcat at VERBOSE whatever the
        // priority, even when DEBUG is off. After init without LOGABLE, nothing happens here and
        // the caller decides on logcat.
        if (LOGABLE_INIT) {
            // Runs on every call after the path is ready. Each cached entry is removed whether or
            // not it is written, so cached lines are dropped if LOGABLE has been turned off since.
            // ConcurrentHashMap's weakly consistent iterator allows removal during the loop.
            for (String cached : logCache.keySet()) {
                // remove returns null if another thread took the entry first, and the null check
                // then skips it.
                String cachedTag = logCache.remove(cached);
                if (LOGABLE && cachedTag != null) {
                    writeFile(cachedTag, cached);
                }
            }
            if (LOGABLE) {
                // The built text is also stored in logData.msg, but callers return before reading
                // it because hasLogout is set.
                msg = buildMessage(msg);
                if (thr != null) {
                    writeFile(tag, msg, thr);
                    logData.logResult = Log.v(tag, "" + msg, thr);
                } else {
                    writeFile(tag, msg);
                    logData.logResult = Log.v(tag, "" + msg);
                }
                logData.hasLogout = true;
                logData.msg = msg;
            }
        } else {
            // Built at call time, so the cached text carries the real caller and millis. The file
            // line's leading timestamp from getSystemTime is still taken when the cache is
            // flushed.
            logData.msg = msg = buildMessage(msg);
            if (LOGABLE) {
                logCache.put(msg, tag);
            }
        }
        return logData;
    }

    /**
     * Appends a line to the current LogPath without any logcat output.
     */
    synchronized public static void writeFile(String tag, String sb) {
        writeFile(LogPath, tag, sb, null);
    }

    synchronized private static void writeFile(String tag, String sb, Throwable thr) {
        writeFile(LogPath, tag, sb, thr);
    }

    public synchronized static void writeFile(final File file, final String tag, final String msg, final Throwable tr) {
        // Writes from the main thread move to an AsyncTask, keeping disk I/O off the UI thread;
        // other threads write inline. Each write itself takes the class lock in writeFileSync.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            writeFileSync(file, tag, msg, tr);
        } else {
            // Each main-thread write starts its own AsyncTask. execute uses the serial executor,
            // so these tasks run one after another.
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    writeFileSync(file, tag, msg, tr);
                    return null;
                }
            }.execute("");
        }
    }

    /**
     * Creates the parent directory and the file when needed and opens the file in append mode. It
     * prints one formatted line plus any stack trace and closes the stream in finally. Errors are
     * printed to stderr, and that message is lost.
     */
    synchronized private static void writeFileSync(File file, String tag, String msg, Throwable tr) {
        PrintStream ps = null;
        try {
            com.qihoo.qiotlink.utils.FileUtils.makeDir(file.getParentFile().getPath());
            if (!file.exists()) {
                file.createNewFile();
            }

            ps = new PrintStream(new FileOutputStream(file, true));
            // For tag "QilManager" and msg "hi", this appends "<timestamp>[QilManager] hi" and a
            // newline.
            ps.printf(FORMAT_STR, getSystemTime(), tag, msg);
            if (tr != null) {
                tr.printStackTrace(ps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Produces "[thread id] Class.method(millis): msg". For example, thread 12 calling from
     * MainActivity.onCreate at millis 1000 gives "[12] MainActivity.onCreate(1000): msg". If every
     * frame belongs to LogUtils, the caller shows as "<unknown>".
     */
    private static String buildMessage(String msg) {
        String caller = "<unknown>";

        // Walk up the stack looking for the first caller outside of LogUtils,
        // skipping this method and its direct caller.
        final StackTraceElement[] st = new Throwable().fillInStackTrace().getStackTrace();
        for (int i = 2; i < st.length; i++) {
            if (!st[i].getClassName().equals(LogUtils.class.getName())) {
                String callingClass = st[i].getClassName();
                // Drops the package, then any nested or anonymous suffix: "com.x.MainActivity$1"
                // becomes "MainActivity$1" and then "1". Without a '$', lastIndexOf returns -1, so
                // +1 keeps the whole name.
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

                caller = callingClass + "." + st[i].getMethodName();
                break;
            }
        }
        // Locale.ENGLISH keeps %d digits ASCII whatever the device locale is.
        return String.format(Locale.ENGLISH, "[%d] %s(%s): %s", Thread.currentThread().getId(), caller, System.currentTimeMillis(), msg);
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss:SSS with a new formatter on each call, so
     * threads share no formatter state. If formatting throws it returns null, which FORMAT_STR's
     * %S prints as "NULL".
     */
    private static String getSystemTime() {
        SimpleDateFormat df = null;
        String time = null;
        try {
            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);//设置日期格式
            time = df.format(new Date(System.currentTimeMillis()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Appends the action, categories, data, type, hex flags, package, component, bounds and
     * extras, each only when present, between "Intent { " and " }". A null Intent returns null.
     * With action VIEW and flags 0x10000000 the result is "Intent { act =
     * android.intent.action.VIEW, flg = 0x10000000, }".
     */
    public static String intentToString(Intent intent) {
        if (intent == null) {
            return null;
        }

        StringBuilder intentSb = new StringBuilder();
        intentSb.append("Intent { ");

        String action = intent.getAction();
        if (action != null) {
            intentSb.append("act = ");
            intentSb.append(action);
            intentSb.append(",");
        }

        // Categories close with "]" and no comma, unlike the other fields.
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            intentSb.append(" cat = [");
            boolean first = true;
            Iterator<String> it = categories.iterator();
            while (it.hasNext()) {
                String c = it.next();
                if (!first) {
                    intentSb.append(", ");
                } else {
                    first = false;
                }
                intentSb.append(c);
            }
            intentSb.append("]");
        }

        Uri data = intent.getData();
        if (data != null) {
            intentSb.append(" dat = ");
            intentSb.append(data);
            intentSb.append(",");
        }

        String type = intent.getType();
        if (type != null) {
            intentSb.append(" typ = ");
            intentSb.append(type);
            intentSb.append(",");
        }

        int flags = intent.getFlags();
        // Zero flags are left out entirely.
        if (flags != 0) {
            intentSb.append(" flg = 0x");
            intentSb.append(Integer.toHexString(flags));
            intentSb.append(",");
        }

        String packageName = intent.getPackage();
        if (packageName != null) {
            intentSb.append(" pkg = ");
            intentSb.append(packageName);
            intentSb.append(",");
        }

        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            intentSb.append(" cmp = ");
            intentSb.append(componentName.flattenToShortString());
            intentSb.append(",");
        }

        Rect sourceBounds = intent.getSourceBounds();
        if (sourceBounds != null) {
            intentSb.append(" bnds = ");
            intentSb.append(sourceBounds.toShortString());
            intentSb.append(",");
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            intentSb.append(" extras = [");
            try {
                Iterator<String> it = extras.keySet().iterator();
                int nIndex = 0;
                while (it.hasNext()) {
                    String key = it.next();
                    intentSb.append(key);
                    intentSb.append(" = ");
                    Object ex = extras.get(key);
                    // A nested Bundle is expanded one level only; any Bundle inside it is appended
                    // through its own toString.
                    if (ex != null && ex instanceof Bundle) {
                        intentSb.append(" [extras2 = [");
                        Bundle bundle2 = (Bundle) ex;
                        Iterator<String> it2 = bundle2.keySet().iterator();
                        int nIndex2 = 0;
                        while (it2.hasNext()) {
                            String key2 = it2.next();
                            Object ex2 = bundle2.get(key2);
                            intentSb.append(key2);
                            intentSb.append(" = ");
                            // byte[] values are decoded with the platform default charset, so they
                            // print as text instead of an array reference.
                            if (ex2 instanceof byte[]) {
                                ex2 = new String((byte[]) ex2);
                            }
                            intentSb.append(ex2);
                            nIndex2++;
                            // Puts ", " after every entry but the last: with 3 keys nIndex2
                            // becomes 1, 2 and 3, and only 3 fails 3 <= 2.
                            if (nIndex2 <= bundle2.size() - 1) {
                                intentSb.append(", ");
                            }
                        }
                        intentSb.append("] ]");
                    } else {
                        if (ex instanceof byte[]) {
                            ex = new String((byte[]) ex);
                        }
                        intentSb.append(ex);
                    }
                    nIndex++;
                    if (nIndex <= extras.size() - 1) {
                        intentSb.append(", ");
                    }
                }
            } catch (Exception ex3) {
                // A failure while reading extras keeps what was built so far, and the closing "]"
                // is still added.
                ex3.printStackTrace();
            }
            intentSb.append("]");
        }

        intentSb.append(" }");

        return intentSb.toString();
    }

    /**
     * Result of writeToFile. hasLogout is true when the message was already written and sent to
     * logcat, and logResult is that Log.v return value. msg holds the built text, or null after
     * init with LOGABLE off.
     */
    private static class LogData {
        boolean hasLogout;
        int logResult;
        String msg;
    }
}
