package app.logging

import app.util.AppHelpers

/**
 * Something that writes tagged lines. [Logger.debug] is the shared one, writing through
 * [AppHelpers].
 */
interface Logger {
    fun log(tag: String, message: String)

    companion object : Logger {
        override fun log(tag: String, message: String) {
            AppHelpers.logDebug(tag, message)
        }

        @JvmStatic
        fun debug(tag: String, message: String) {
            log(tag, message)
        }
    }
}
