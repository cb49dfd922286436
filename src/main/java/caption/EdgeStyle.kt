/*
 * Enumerates caption edge styles as singleton objects, each with a persistent id, a label resource
 * and a position index. EdgeFinder lists them, resolves stored ids and supplies NoEdge as the
 * default.
 */
package caption

import tv.solvinia.mol3.real3.R

/**
 * index runs 0 to 4 for the selectable styles. Unspecified has index -1 and is the only one with
 * special true.
 */
sealed class EdgeStyle(
    @JvmField
    val id: Int,
    @JvmField
    val stringRes: Int,
    @JvmField
    val index: Int,
    val special: Boolean
) {
    // stringRes -1: no label resource
    object Unspecified : EdgeStyle(
        id = 3924,
        stringRes = -1,
        index = -1,
        special = true
    )

    object NoEdge : EdgeStyle(
        id = 3925,
        stringRes = R.string.none,
        index = 0,
        special = false
    )

    object Outline2 : EdgeStyle(
        id = 3926,
        stringRes = R.string.outline,
        index = 1,
        special = false
    )

    object DropShadow : EdgeStyle(
        id = 3927,
        stringRes = R.string.drop_shadow,
        index = 2,
        special = false
    )

    object Raised : EdgeStyle(
        id = 3928,
        stringRes = R.string.raised,
        index = 3,
        special = false
    )

    object Depressed : EdgeStyle(
        id = 3929,
        stringRes = R.string.depressed,
        index = 4,
        special = false
    )

    companion object EdgeFinder {
        /**
         * Returns a new list on each call, in index order with Unspecified first; fromId searches
         * this same list.
         */
        fun list(): List<EdgeStyle> {
            return listOf(
                Unspecified,
                NoEdge,
                Outline2,
                DropShadow,
                Raised,
                Depressed
            )
        }

        /**
         * Holds NoEdge behind a Lazy, so getDefault returns the same object on every call.
         */
        private val lazyDefault: Lazy<NoEdge> = lazy { NoEdge }

        fun getDefault() = lazyDefault.value

        /**
         * Returns null when no style has the id, e.g. 3930 or any id outside 3924 to 3929.
         */
        fun fromId(id: Int): EdgeStyle? {
            return list().find {
                id == it.id
            }
        }
    }
}
