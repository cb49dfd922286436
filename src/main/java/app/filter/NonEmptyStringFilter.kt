/*
 * Accepts any non-null string with at least one character, so whitespace-only strings pass.
 */
package app.filter

object NonEmptyStringFilter : (String?) -> Boolean {
    override fun invoke(value: String?): Boolean {
        return !(value.isNullOrEmpty())
    }
}
