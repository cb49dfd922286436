package util

object TextChecks {
    /** Whether [text] has any character other than white space. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
