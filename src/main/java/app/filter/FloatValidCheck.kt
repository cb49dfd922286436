/*
 * Accepts a float only when it is non-null and neither -1 nor 0; NaN passes both tests.
 */
package app.filter

object FloatValidCheck : (Float?) -> Boolean {
    override fun invoke(value: Float?): Boolean {
        if (value != null) {
            if (-1.0f != value && 0.0f != value) {
                return true
            }
        }
        return false
    }
}
