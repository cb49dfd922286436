package debug

/**
 * Debug lines under a caller's tag. The three-part forms log a prefix followed by a value, so
 * callers need not build the message themselves.
 */
object DebugLog {
    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = prefix + value

    @JvmStatic
    fun log(tag: String?, message: String?) = logging.logDebug(tag, message)

    @JvmStatic
    fun log(prefix: String?, value: Any?, tag: String?) = logging.logDebug(tag, concat(prefix, value))

    @JvmStatic
    fun logDebug(tag: String?, message: String?) = logging.logDebug(tag, message)

    @JvmStatic
    fun logValue(prefix: String?, value: Any?, tag: String?) = logging.logDebug(tag, concat(prefix, value))

    @JvmStatic
    fun logWithValue(prefix: String?, value: Any?, tag: String?) = logging.logDebug(tag, concat(prefix, value))

    @JvmStatic
    fun e(prefix: String?, value: Any?, tag: String?) = logging.logError(tag, concat(prefix, value))

    /** Logs an error: [message] so far, then the error itself. */
    @JvmStatic
    fun logError(message: StringBuilder, error: Any?, tag: String?) = logging.logError(tag, message.append(error).toString())

    @JvmStatic
    fun f(message: StringBuilder, error: Any?, tag: String?) = logging.logError(tag, message.append(error).toString())
}
