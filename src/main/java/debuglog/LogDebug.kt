/*
 * Forwards tag and message unchanged to logging.logDebug from the debuglog package.
 */
package debuglog

fun logDebug(tag: String?, message: String?) = logging.logDebug(tag, message)
