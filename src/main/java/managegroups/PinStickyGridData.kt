/*
 * A checkable grid entry for the pinned groups section, named from a string resource, always
 * checked, with item value 0.
 */
package managegroups

import android.content.res.Resources
import tv.solvinia.mol3.real3.R
import header.CheckableItem

data class PinStickyGridData(private val resources: Resources) : CheckableItem {

    override val item: Any
        get() = 0

    override val name: String
        get() = resources.getString(R.string.pinned_groups)

    override fun isChecked(): Boolean = true
}
