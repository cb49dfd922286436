/*
 * Extends h_2; its companion calls h_2.a_2.c() once on load and ignores the result.
 */
package s7

class b_2 : h_2() {
    companion object {
        @JvmField
        val c: Int = 0

        init {
            h_2.a_2.c()
        }
    }
}
