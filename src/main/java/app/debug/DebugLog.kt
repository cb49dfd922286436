package app.debug

import app.util.AppHelpers

object DebugLog {
    /** Joins [prefix] and [value] into one string, e.g. ("0", 7) gives "07". */
    @JvmStatic
    fun d(prefix: String, value: Any?): String = prefix + value

    /** Logs [message] followed by [value] under [tag]. */
    @JvmStatic
    fun logWithValue(message: String, value: Any?, tag: String) {
        AppHelpers.logDebug(tag, message + value)
    }

    @JvmStatic
    fun log(message: String, value: Any?, tag: String) {
        logWithValue(message, value, tag)
    }
}
