package managegroups

import android.view.View

class GroupCountFocusListener(val fragment: ManageGroupFragment)
    : View.OnFocusChangeListener {

    /** The fragment's plain group focus handling, run after the label update. */
    private val groupFocusListener = fragment.GroupGridFocusChangeListener()

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val dst = fragment
        if (hasFocus) {
            // The position label is refreshed only when focus is gained, before the base handling
            // runs.
            dst.titleSecondGroupView.text = ManageGroupFragment.buildPositionLabel(dst)
        }
        groupFocusListener.onFocusChange(v, hasFocus)
    }

}
