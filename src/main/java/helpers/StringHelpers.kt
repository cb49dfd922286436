package helpers

import util.DebugLog

/** Text helpers for log lines and error messages. */
object StringHelpers {
    /** The name of a server type (BServerType): 3 is Stalker, 4 is Xtream Codes. */
    @JvmStatic
    fun serverTypeName(type: Int): String = DebugLog.serverTypeToString(type)

    /** prefix followed by the value's text, e.g. "invalid value: " and 7 give "invalid value: 7". */
    @JvmStatic
    fun concat(prefix: String, value: Any?): String = prefix + value
}
