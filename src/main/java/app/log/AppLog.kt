package app.log

import app.util.AppHelpers

/**
 * The app's message logger. Every level goes through [AppHelpers]; [d] formats its message with
 * the given arguments first. Lines without their own tag are tagged by [tagFormatter] from the
 * calling stack frame, or "AppLog" while none is set.
 */
object AppLog {
    private const val DEFAULT_TAG = "AppLog"

    /** Set by a screen (see app.mapper.registerFactory) to tag the lines logged from it. */
    @JvmStatic
    @Volatile
    var tagFormatter: f8.LogTags.Formatter? = null

    private val TAG: String
        get() {
            val formatter = tagFormatter ?: return DEFAULT_TAG
            // The first frame outside this object is the caller.
            val caller = Throwable().stackTrace.firstOrNull { it.className != AppLog::class.java.name }
                ?: return DEFAULT_TAG
            return formatter.tagFor(caller) ?: DEFAULT_TAG
        }

    /** The same logger, for callers that reach it through a field. */
    @JvmStatic
    val LOG: AppLog get() = this

    @JvmStatic
    val instance: AppLog get() = this

    @JvmStatic
    val logger: AppLog get() = this

    @JvmStatic
    fun d(message: String, vararg args: Any?) {
        AppHelpers.logDebug(TAG, if (args.isEmpty()) message else String.format(message, *args))
    }

    @JvmStatic
    fun debug(message: String) {
        AppHelpers.logDebug(TAG, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }

    @JvmStatic
    fun log(message: String) {
        AppHelpers.logDebug(TAG, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }

    @JvmStatic
    fun i(message: String) {
        AppHelpers.logVerbose(TAG, message)
    }

    @JvmStatic
    fun info(message: String) {
        AppHelpers.logVerbose(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        AppHelpers.logError(TAG, message)
    }

    @JvmStatic
    fun error(message: String) {
        AppHelpers.logError(TAG, message)
    }
}
