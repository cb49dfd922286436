package u5

/** Collection helpers under the short names the app calls. */
object s_2 {
    /** list.first(): the first element; throws NoSuchElementException on an empty list. */
    @JvmStatic
    fun <T> m0(list: List<T>): T = list.first()

    /** list.reversed(): a new list in reverse order. */
    @JvmStatic
    fun <T> x0(list: Iterable<T>): List<T> = list.reversed()
}
