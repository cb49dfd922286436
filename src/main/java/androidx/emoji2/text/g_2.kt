package androidx.emoji2.text

/**
 * The app's string and log helpers under the merged name its Room schema checks and provider
 * code call: [e] joins a message with two values, [g] logs a value after its prefix.
 */
object g_2 {
    @JvmStatic
    fun e(prefix: String?, first: Any?, middle: String?, second: Any?): String =
        "$prefix$first$middle$second"

    @JvmStatic
    fun g(prefix: String?, value: Any?, tag: String?) = debug.DebugLog.logValue(prefix, value, tag)
}
