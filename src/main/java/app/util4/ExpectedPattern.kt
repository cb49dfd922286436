/*
 * Holds a pattern plus its pieces split on the optional separator.
 */
package app.util4

data class ExpectedPattern(
    val pattern: String,
    val separator: String?,
) {
    val parts = separator?.let { pattern.split(it) }
}
