/*
 * Forwards verbose lines to logging.logVerbose, tag and message unchanged.
 */
package logger

fun logVerbose(tag: String?, message: String?) = logging.logVerbose(tag, message)
