/*
 * Sends tagged log lines to AppHelpers and, only while logLevel equals 1, also records them as
 * Crashlytics breadcrumbs prefixed with E/, I/ or W/ plus the tag.
 */
package app.screen;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.AppHelpers;

public final class Logger2 {
    /**
     * Defaults to 0, in which case only AppHelpers receives messages; set to 1 to copy them to
     * Crashlytics too.
     */
    public static int logLevel;

    public static void logError2(String str, String str2) {
        if (1 == logLevel) {
            FirebaseCrashlytics.getInstance().log("E/" + str + ": " + str2);
        }
        AppHelpers.logError(str, str2);
    }

    public static void logInfo(String str, String str2) {
        if (1 == logLevel) {
            FirebaseCrashlytics.getInstance().log("I/" + str + ": " + str2);
        }
        AppHelpers.logVerbose(str, str2);
    }

    /**
     * Warnings go to AppHelpers.logError, the same sink as errors; only the Crashlytics prefix
     * differs.
     */
    public static void logWarning(String str, String str2) {
        if (1 == logLevel) {
            FirebaseCrashlytics.getInstance().log("W/" + str + ": " + str2);
        }
        AppHelpers.logError(str, str2);
    }

    /** Short names for the same levels: log, info, i and d log as info, e as error. */
    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void d(String tag, String message) {
        logInfo(tag, message);
    }

    public static void e(String tag, String message) {
        logError2(tag, message);
    }
}
