/*
 * Forwards an error message to AppLog.error, which chooses the tag.
 */
package app.logger

import app.log.AppLog

object AppLogger {
    @JvmStatic
    fun logE(message: String) {
        AppLog.error(message)
    }
}
