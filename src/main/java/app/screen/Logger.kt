package app.screen

import app.util.AppHelpers

/**
 * Tagged logging for Kotlin callers: info and warning lines go through [Logger2], debug lines
 * straight to [AppHelpers].
 */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String) {
        AppHelpers.logDebug(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Logger2.logInfo(tag, message)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String) {
        Logger2.logInfo(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Logger2.logWarning(tag, message)
    }
}

fun logInfo(tag: String, message: String) {
    Logger2.logInfo(tag, message)
}
