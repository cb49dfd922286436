/*
 * True for any non-null string with at least one character, blank ones included.
 */
package app.filter

object NonEmptyStringPredicate : (String?) -> Boolean {
    override fun invoke(value: String?): Boolean {
        return !value.isNullOrEmpty()
    }
}
