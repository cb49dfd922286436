package textutil

object Strings {
    /** [prefix] followed by [value] as text, e.g. ("day: ", 3) gives "day: 3". */
    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = text.StringHelper.concat(prefix, value)
}
