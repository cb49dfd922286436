/*
 * Passes a debug log line and its tag on to AppHelpers.logDebug.
 */
package app.util

fun logDebug(tag: String, message: String) {
    AppHelpers.logDebug(tag, message)
}
