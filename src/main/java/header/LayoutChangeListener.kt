/*
 * Reacts to a view's layout change according to the which code. A value of 0 drops a
 * PageHeaderDecoration's cached header, and any other value moves focus to a CategoryLayout's
 * grid.
 */
package header

import android.view.View
import tv.solvinia.mol3.register.CategoryLayout

class LayoutChangeListener(val myDecoration: Any, val which:Int): View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when(which){
            0->(myDecoration as PageHeaderDecoration)._pageStickyHeader=null
            else->(myDecoration as CategoryLayout).gridView.requestFocus()
        }
    }

}
