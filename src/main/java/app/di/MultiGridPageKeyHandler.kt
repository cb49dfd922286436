package app.di

import activity.PageKeyHandler
import tv.solvinia.mol3.register.PageUpDownVerticalGridView

/**
 * A page-key handler for a screen with several grids: the page keys act on the grid that has
 * focus.
 */
interface MultiGridPageKeyHandler : PageKeyHandler {
    fun getFocusedGridView(): PageUpDownVerticalGridView?

    override fun getGridView(): PageUpDownVerticalGridView? = getFocusedGridView()
}
