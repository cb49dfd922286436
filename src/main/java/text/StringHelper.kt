package text

object StringHelper {
    /** [prefix] followed by [value] as text, e.g. ("type: ", 3) gives "type: 3". */
    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = prefix + value
}
