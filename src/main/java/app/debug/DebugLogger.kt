/*
 * Three entry points, debug, logDebug and log, each pass tag and message unchanged to
 * AppHelpers.logDebug, so all of them log identically.
 */
package app.debug

import app.util.AppHelpers

object DebugLogger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }
}
