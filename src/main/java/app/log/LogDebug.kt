/*
 * Writes a debug line under the given tag through AppHelpers.
 */
package app.log

import app.util.AppHelpers

fun logDebug(tag: String, message: String) {
    AppHelpers.logDebug(tag, message)
}
