/*
 * Wraps a category as a checkable grid cell. checked is copied from the wrapper once and then
 * follows onStateChanged without writing back; equality uses only the wrapper.
 */
package calvevio

import app.fragment.hilt.Checkable
import category.CategoryWrapper
import contentgrid.StateListener

data class MovieGridItem(val wrapper: CategoryWrapper) : Checkable, StateListener {
    private var checked = wrapper.checked

    override fun onStateChanged(stateSet: Boolean) {
        checked = stateSet
    }

    override val item: Any get() = wrapper
    override val name: String get() = wrapper.category.categoryName ?: "UNKNOWN"
    override val isChecked: Boolean get() = checked

    override fun toString(): String = "CheckBoxGridDataMovie(wrapper=$wrapper)"
}
