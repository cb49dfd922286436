package pingrid

import category.CategoryWrapper
import contentgrid.StateListener
import sports.contract.ScoreboardSource

/**
 * A VOD category in the pin grid: active while the category is pinned. onStateChanged changes
 * only this copy; equals/hashCode ignore it.
 */
data class PinGridItem(val wrapper: CategoryWrapper) : ScoreboardSource, StateListener {
    private var pinned = wrapper.isPinned

    override fun onStateChanged(state: Boolean) {
        pinned = state
    }

    override val item: Any get() = wrapper
    override val name: String get() = wrapper.category.categoryName ?: "UNKNOWN"
    override val isActive: Boolean get() = pinned
}
