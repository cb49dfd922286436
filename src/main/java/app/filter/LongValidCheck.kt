/*
 * Accepts a long only when it is non-null and not -1.
 */
package app.filter

object LongValidCheck : (Long?) -> Boolean {
    override fun invoke(value: Long?): Boolean {
        if (value != null) {
            return -1L != value
        }
        return false
    }
}
