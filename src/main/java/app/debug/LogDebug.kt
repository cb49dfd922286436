/*
 * A top-level function that forwards to DebugLogger.logDebug, so callers need no object qualifier.
 */
package app.debug

fun logDebug(tag: String, message: String) {
    DebugLogger.logDebug(tag, message)
}
