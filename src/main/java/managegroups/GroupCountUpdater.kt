/*
 * Sets the fragment's second title to a count once gridView next lays out, then detaches itself,
 * so each registration sets the text once.
 */
package managegroups

import android.view.View
import tv.solvinia.mol3.register.PageUpDownVerticalGridView

class GroupCountUpdater(
    private val fragment: ManageGroupFragment,
    private val position: Int,
    private val gridView: PageUpDownVerticalGridView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Count text depends on which section this listener was attached for
        val text = when (position) {
            // 1000 uses the position label, 1010 the pinned count and 1020 the group grid's item
            // count; any other position throws.
            1000 -> ManageGroupFragment.buildPositionLabel(fragment)
            1010 -> fragment.helper.getPinnedCount().toString()
            1020 -> fragment.groupGridView.adapter?.itemCount.toString()
            else -> throw Exception()
        }
        fragment.titleSecondGroupView.text = text

        // Removal is from gridView rather than from view, so the listener must have been added to
        // gridView.
        gridView.removeOnLayoutChangeListener(this)
    }
}
