package util

object ObjectUtils {
    /** Whether [a] and [b] are equal, two nulls included. */
    @JvmStatic
    fun equals(a: Any?, b: Any?): Boolean = a == b
}
