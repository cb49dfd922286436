/*
 * Gives Java a static debug call that hands tag and message to logDebug.
 */
package logging

object LogHelper {
    @JvmStatic
    fun debug(tag: String?, message: String?) = logDebug(tag, message)
}
