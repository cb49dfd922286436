package pool

/** The hash of an enum value kept as an int code (see [MathUtil]): its ordinal. */
object h_2 {
    @JvmStatic
    fun c(code: Int): Int = MathUtil.hashOf(code)
}
