package logging

/** Log lines under the caller's tag, by level. */
object Logger {
    /** A line with no tag of its own. */
    @JvmStatic
    fun d(message: String?) = logDebug(AppLog.TAG, message)

    @JvmStatic
    fun d(tag: String?, message: String?) = logDebug(tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?) = logInfo(tag, message)

    @JvmStatic
    fun w(tag: String?, message: String?) = logError(tag, message)

    @JvmStatic
    fun log(tag: String?, message: String?) = logDebug(tag, message)

    @JvmStatic
    fun logInfo(tag: String?, message: String?) = logging.logInfo(tag, message)

    @JvmStatic
    fun logError(tag: String?, message: String?) = logging.logError(tag, message)
}
