package m6

/** String helpers under the short names the app calls. */
object s_2 {
    /** text.padStart(length, '0'): clock fields such as "7" become "07". */
    @JvmStatic
    fun J0(text: String, length: Int): String = text.padStart(length, '0')

    /** text.contains(other, ignoreCase). */
    @JvmStatic
    fun u0(text: CharSequence, other: CharSequence, ignoreCase: Boolean): Boolean = text.contains(other, ignoreCase)
}
