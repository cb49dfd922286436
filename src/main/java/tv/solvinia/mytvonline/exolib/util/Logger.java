package tv.solvinia.mytvonline.exolib.util;

import android.util.Log;

import java.util.Locale;

/**
 * A tagged logger for the player modules. Every line goes to logcat under tag, prefixed with the
 * module name, e.g. "[ZAPPER] ...". Messages are format strings; they are only formatted when args
 * are given. Info, warning and error lines always print. Verbose and debug lines print only up from
 * level (an android.util.Log priority: 2 verbose, 3 debug); with enabled false they additionally
 * need the tag to be loggable at that priority (adb shell setprop log.tag.TAG VERBOSE).
 */
public class Logger {

    public final String tag;
    public final String name;
    public final boolean enabled;
    public final int level;

    public Logger(String tag, String name) {
        this(tag, name, true, Log.DEBUG);
    }

    public Logger(String tag, String name, boolean enabled, int level) {
        this.tag = tag;
        this.name = name;
        this.enabled = enabled;
        this.level = level;
    }

    private boolean isEnable(int priority) {
        if (priority < level) return false;
        return enabled || Log.isLoggable(tag, priority);
    }

    public boolean isEnableV() {
        return isEnable(Log.VERBOSE);
    }

    public boolean isEnableD() {
        return isEnable(Log.DEBUG);
    }

    public boolean isEnableI() {
        return true;
    }

    private String format(String format, Object... args) {
        String message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        return "[" + name + "] " + message;
    }

    public void v(String format, Object... args) {
        if (isEnableV()) Log.v(tag, format(format, args));
    }

    public void d(String format, Object... args) {
        if (isEnableD()) Log.d(tag, format(format, args));
    }

    public void i(String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public void w(String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public void e(String format, Object... args) {
        Log.e(tag, format(format, args));
    }
}
