package m6

/** Number parsing under the short name the app calls. */
object n_2 {
    /** text.toDoubleOrNull(): the number in text, or null when it is not one. */
    @JvmStatic
    fun h0(text: String): Double? = text.toDoubleOrNull()

    /** text.toIntOrNull(): the whole number in text, or null when it is not one. */
    @JvmStatic
    fun i0(text: String): Int? = text.toIntOrNull()
}
