package util

object NumberParser {
    /** [text] as a number, or null when it is not one. */
    @JvmStatic
    fun parseDoubleOrNull(text: String?): Double? = text?.toDoubleOrNull()
}
