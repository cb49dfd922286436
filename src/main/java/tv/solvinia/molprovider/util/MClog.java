/*
 * A static logging front end. Every call is passed on to LogUtils, and while the mode set by
 * initWithCrashlytics is 1, the r, w and e variants also add the line to the Crashlytics log with
 * a level prefix. initWithCrashlytics must run first for that copy, since the mode starts at 0. d
 * and debug never reach Crashlytics, while info, i and error only forward to r or e.
 */
package tv.solvinia.molprovider.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

import tv.solvinia.molprovider.util.log.LogUtils;

public class MClog {
    private static final boolean IS_CRASHLYTICS_ENABLED = true;
    /**
     * Holds 0 until initWithCrashlytics stores the app's mode; only the value 1 turns on the
     * Crashlytics copies.
     */
    private static int LOG_MODE = 0;
    private static final String TAG = "MClog";

    public static void initWithCrashlytics(int appLogMode, String header, boolean isDebug) {
        initWithCrashlytics(appLogMode, header, isDebug, null);
    }

    public static void initWithCrashlytics(int appLogMode, String header, boolean isDebug, String logPath) {
        LOG_MODE = appLogMode;
        LogUtils.init(appLogMode, header, isDebug, logPath);
        Log.d(TAG, "** initWithCrashlytics isCrashlyticsEnabled: true mode: " + parseLogModeToString(appLogMode) + " header: " + header + " isDebug: " + isDebug + " dest: " + logPath);
    }

    /**
     * Used only for the start-up log line. Any value other than 1 and 2, including 0, reads as
     * MODE_NONE.
     */
    private static final String parseLogModeToString(int appLogMode) {
        switch (appLogMode) {
            case 2:
                return "MODE_FILE";
            case 1:
                return "MODE_CONSOLE";
            default:
                return "MODE_NONE";
        }
    }

    public static void d(String tag, String msg) {
        LogUtils.printDebugLog(tag, msg);
    }

    public static void r(String tag, String msg) {
        if (1 == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("I/" + tag + ": " + msg);
        }
        LogUtils.printReleaseLog(tag, msg);
    }

    /**
     * Same as r: an information line of the release log.
     */
    public static void info(String tag, String msg) {
        r(tag, msg);
    }

    public static void i(String tag, String msg) {
        r(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Warnings get a W/ prefix in Crashlytics but are printed through the same printErrorLog call
     * as errors.
     */
    public static void w(String tag, String msg) {
        if (1 == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("W/" + tag + ": " + msg);
        }
        LogUtils.printErrorLog(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (1 == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("E/" + tag + ": " + msg);
        }
        LogUtils.printErrorLog(tag, msg);
    }

    /**
     * A null throwable leaves msg unchanged, so then only the prefix differs from the two-argument
     * e.
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            // The throwable's stack trace is prepended. The result goes
            // to Crashlytics with a D/ prefix.
            msg = sw.toString() + "\n" + msg;
        }
        if (1 == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("D/" + tag + ": " + msg);
        }
        LogUtils.printErrorLog(tag, msg);
    }
}
