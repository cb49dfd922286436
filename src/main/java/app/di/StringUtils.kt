/*
 * Holds a fixed stop-word list and blank checks; isBlank is already true for empty strings.
 */
package app.di

object StringUtils {

    val STOP_WORDS = listOf("on", "as", "in", "of", "do", "it", "from", "an", "was", "are", "at", "to")
    
    fun isNotBlank(string: String): Boolean {
        return !isBlank(string)
    }

    fun isBlank(string: String): Boolean {
        return string.isEmpty() || string.isBlank()
    }
}
