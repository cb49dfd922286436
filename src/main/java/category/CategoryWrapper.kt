package category

import tv.solvinia.stream.model.Category

/**
 * A category with the user's options for it: whether it is shown, and whether and where it is
 * pinned. Unpinned categories carry Int.MAX_VALUE as their position.
 */
data class CategoryWrapper(
    val category: Category,
    val isVisible: Boolean,
    val isPinned: Boolean,
    val pinPosition: Int,
) {
    /** A shown category is a checked one in the lists that pick which categories show. */
    val checked: Boolean
        get() = isVisible
}
