/*
 * Static facade over one shared Logger: debug messages go through d, release messages through v,
 * and errors through e with a "-ERROR" suffix on the tag. Any call before init or after destory is
 * silently dropped.
 */
package tv.solvinia.molprovider.util.log;

public class LogUtils {

    private static Logger logger;

    public static void printDebugLog(String tag, String msg) {
        if(logger != null)
            logger.d(tag, msg);
    }

    public static void printReleaseLog(String tag, String msg) {
        if(logger != null)
            logger.v(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        if(logger != null)
            logger.e(tag + "-ERROR", msg);
    }

    public static void destory() {
        if(logger != null)
        {
            logger.destory();
            logger = null;
        }
    }

    public static void init(int mode, String headerString, boolean isDebug) {
        init(mode, headerString, isDebug, null);
    }

    /**
     * Replaces the current logger with a new one; logDisk is only used in file mode, as the root
     * of the log directory.
     */
    public static void init(int mode, String headerString, boolean isDebug, String logDisk) {
        logger = new Logger();
        logger.init(mode, headerString, isDebug, logDisk);
    }
}
