/*
 * Shows a tutorial dialog pointing at one row of the main menu grid, once, on the grid's first
 * layout change after this listener is added.
 */
package app.dialog3

import android.view.View
import androidx.leanback.widget.VerticalGridView
import app.sports2.TutorialDialogFragment

class MenuLayoutListener(
    private val fragment: MainMenuDialogFragment,
    private val gridView: VerticalGridView,
    private val position: Int
    ) : View.OnLayoutChangeListener {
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
            val fragment2 = TutorialDialogFragment()
            gridView.run {
                // findViewByPosition returns null for a row not laid out yet, and the !! then
                // throws.
                fragment2.pivotView = layoutManager!!.findViewByPosition(position)!!
                fragment2.show(fragment.childFragmentManager, "MainMenuFragment")
            }
            // Removing itself makes the tutorial appear once instead of on every later layout.
            gridView.removeOnLayoutChangeListener(this)
        }
    }
