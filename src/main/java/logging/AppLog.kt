package logging

import app.util.AppHelpers

/**
 * The app's general log, under the tag [TAG] unless a caller gives its own. Lines go through
 * [AppHelpers]: debug lines as debug, info lines as verbose, warnings and errors as errors. A
 * message may carry format arguments, which are applied only when there are any.
 */
object AppLog {
    const val TAG = "AppLog"

    class Logger(private val tag: String) {
        fun log(message: String?, vararg args: Any?) {
            AppHelpers.logDebug(tag, format(message, args))
        }

        fun d(message: String?, vararg args: Any?) {
            AppHelpers.logDebug(tag, format(message, args))
        }

        fun debug(message: String?, vararg args: Any?) {
            AppHelpers.logDebug(tag, format(message, args))
        }

        fun info(message: String?, vararg args: Any?) {
            AppHelpers.logVerbose(tag, format(message, args))
        }

        fun warn(message: String?, vararg args: Any?) {
            AppHelpers.logError(tag, format(message, args))
        }

        fun error(message: String?, vararg args: Any?) {
            AppHelpers.logError(tag, format(message, args))
        }

        private fun format(message: String?, args: Array<out Any?>): String {
            val text = message.toString()
            return if (args.isEmpty()) text else String.format(text, *args)
        }
    }

    @JvmField
    val logger = Logger(TAG)

    @JvmField
    val instance = logger

    @JvmStatic
    fun log(message: String?) = logger.log(message)

    /** Logs [message] under the caller's own [tag]. */
    @JvmStatic
    fun log(tag: String?, message: String?) {
        AppHelpers.logDebug(tag ?: TAG, message.toString())
    }

    @JvmStatic
    fun logInfo(tag: String?, message: String?) {
        logging.logInfo(tag ?: TAG, message)
    }

    @JvmStatic
    fun d(message: String?) = logger.d(message)

    @JvmStatic
    fun debug(message: String?) = logger.debug(message)

    @JvmStatic
    fun info(message: String?) = logger.info(message)

    @JvmStatic
    fun w(message: String?) = logger.warn(message)

    @JvmStatic
    fun e(message: String?) = logger.error(message)

    @JvmStatic
    fun error(message: String?) = logger.error(message)

    /** Names the calling method, for messages of checks that failed. */
    @JvmStatic
    fun trace(): String {
        val caller = Throwable().stackTrace.getOrNull(1)
        return if (caller == null) "unknown caller" else "${caller.className}.${caller.methodName}:${caller.lineNumber}"
    }
}
