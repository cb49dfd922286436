package liveui

import tv.solvinia.mol3.live.view.LiveClassicListFragment

/** The classic list in its grid form: channels laid out in columns. */
class LiveGridFragment : LiveClassicListFragment() {

    override val columnCount: Int
        get() = GRID_COLUMNS

    companion object {
        private const val GRID_COLUMNS = 2
    }
}
