package app.live2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import tv.solvinia.molprovider.util.log.LogUtils
import tv.solvinia.molprovider.util.log.Logger

object LiveLog : LogUtils() {

    val logger = Logger()

    /**
     * Mode 1 with debug off sends info, warn and error lines to Crashlytics as well.
     */
    init {
        debug("Log", "init - debug:false")
        logger.init(1, "[mol-live]", false, null)
    }

    /**
     * Debug messages never reach Crashlytics, because only info, warn and error call this.
     */
    private fun logToCrashlytics(message: String) {
        if (1 == logger.mode && !logger.isDebug) {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    /**
     * Adds one line already in log form, e.g. "E/Tag: text", to the Crashlytics log under the
     * same rule as info and warn.
     */
    fun writeLog(line: String) {
        logToCrashlytics(line)
    }

    @JvmStatic
    fun debug(tag: String?, message: String) {
        logger.d(tag, message)
    }

    @JvmStatic
    fun info(tag: String?, message: String) {
        logToCrashlytics(String.format("I/%s: %s", tag, message))
        logger.i(tag, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: String) {
        logToCrashlytics(String.format("W/%s: %s", tag, message))
        logger.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: String) {
        logToCrashlytics(String.format("E/%s: %s", tag, message))
        logger.e(tag, message)
    }
}
