package text

/** Titles made of a name and a trailing word, as in "Monaco Grand Prix". */
object TitleText {
    /** [name], a space and [suffix]; a name that already ends with [suffix] is kept as it is. */
    @JvmStatic
    fun compose(name: String, suffix: String): String =
        if (name.endsWith(suffix, ignoreCase = true)) name else "$name $suffix"
}
