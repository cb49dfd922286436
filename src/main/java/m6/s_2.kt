package m6

/** String helpers under the short names the app calls. */
object s_2 {
    /** text.contains(other, ignoreCase). */
    @JvmStatic
    fun u0(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}
