/*
 * Routes focus-search and option-selection callbacks to one of several targets, picking the branch
 * by the integer kind given at construction and casting target to the type that branch expects. A
 * target of any other type makes that cast throw on the first callback.
 */
package app.focus

import android.view.View

import groups.GroupBrowser
import pages.MenuPage
import pages.OptionPage
import app.dialog3.OnOptionSelectedListener

import tv.solvinia.mol3.cynolio.BaseVerticalGridView
import tv.solvinia.mol3.register.CategoryLayout
import tv.solvinia.mol3.register.ContentCategoryTitleLayout

/**
 * One object serving many callback interfaces: [kind] picks the branch that handles a call,
 * [target] is the object that branch works on.
 */
public class CallbackDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnOptionSelectedListener, BaseVerticalGridView.OnFocusSearchListener {

    override fun onFocusSearch(direction: Int, view: View): View? {
        // Kind 1 answers only a left move; kind 0 and every other kind send an up move to a title
        // view. For example, kind 2 with FOCUS_UP returns the ContentCategoryTitleLayout's
        // focusableView.
        when (kind) {
            0 -> {
                val layout = target as CategoryLayout
                return if (direction == View.FOCUS_UP) {
                    layout.titleLayout.focusableView
                } else {
                    // Returning the searching view itself keeps focus where it is for any
                    // direction but up.
                    view
                }
            }

            1 -> {
                val host = target as GroupBrowser
                return if (direction == View.FOCUS_LEFT) {
                    host.groupGridView
                } else {
                    // For any direction but left, no view is proposed.
                    null
                }
            }

            else -> {
                val layout = target as ContentCategoryTitleLayout
                return if (direction == View.FOCUS_UP) {
                    layout.focusableView
                } else {
                    view
                }
            }
        }
    }

    override fun onSelected(position: Int) {
        // Only kind 28 reaches an OptionPage; every other kind, including 0 and 1, casts target to
        // MenuPage.
        when (kind) {
            28 -> {
                val page = target as OptionPage
                val dialog = page.optionDialog
                dialog?.dismiss()
                // The reference is cleared after dismissal, so a later selection does not dismiss
                // the same dialog again.
                page.optionDialog = null
                page.onOptionChosen()
            }

            else -> {
                val page = target as MenuPage
                val dialog =
                    page.optionDialog
                dialog?.dismiss()
                page.optionDialog = null
                // A MenuPage acts only on the first option. For example, position 1 closes the
                // dialog and does nothing more, whereas an OptionPage reacts to any position.
                if (position == 0) {
                    page.onOptionChosen()
                }
            }
        }
    }

}
