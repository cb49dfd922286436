/*
 * Static logging helpers, callable from Java, that pass each tag and message on to Logger2.
 */
package app.util

import app.screen.Logger2

object LogUtil {
    @JvmStatic
    fun log(tag: String, message: String) {
        Logger2.logInfo(tag, message)
    }

    @JvmStatic
    fun logError2(tag: String, message: String?) {
        // A null message is logged as the text "null".
        Logger2.logError2(tag, message.toString())
    }
}
