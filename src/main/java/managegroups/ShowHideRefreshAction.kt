/*
 * A deferred callback that toggles the given checkbox item on the fragment when invoked.
 */
package managegroups

import tv.solvinia.mol3.register.managegroups.showhide.StickyHeaderCheckBoxItemView

class ShowHideRefreshAction(val fragment: ManageGroupFragment,
                            val view: StickyHeaderCheckBoxItemView) : () -> Unit{

    override fun invoke() {
        fragment.toggleCheckedItem(view)
    }
}
