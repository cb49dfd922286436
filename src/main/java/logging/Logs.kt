package logging

import app.screen.Logger2
import app.util.AppHelpers

// Log lines under the caller's tag, one function per level, through AppHelpers.

fun logDebug(tag: String?, message: String?) {
    AppHelpers.logDebug(tag.toString(), message.toString())
}

fun logVerbose(tag: String?, message: String?) {
    AppHelpers.logVerbose(tag.toString(), message.toString())
}

/** Info lines; kept with the crash reports too when those are on (see Logger2). */
fun logInfo(tag: String?, message: String?) {
    Logger2.logInfo(tag, message)
}

fun logError(tag: String?, message: String?) {
    AppHelpers.logError(tag.toString(), message.toString())
}

/** Error lines; kept with the crash reports too when those are on (see Logger2). */
fun logError2(tag: String?, message: String?) {
    Logger2.logError2(tag, message)
}

/** Lines that record what the user did on a screen. */
fun logActivity(tag: String?, message: String?) {
    AppHelpers.logVerbose(tag.toString(), message.toString())
}
