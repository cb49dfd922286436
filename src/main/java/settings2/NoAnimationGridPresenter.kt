package settings2

import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.s1_2

class NoAnimationGridPresenter(private val gridView: VerticalGridView) : s1_2(0, false) {
        init {
            j(1)
            d = false
            e = false
            h = false
            // Without an item animator, grid changes appear without add, move or remove
            // animations.
            gridView.itemAnimator = null
        }

        override fun h(parent: ViewGroup): s1_2.b_2 {
            // This always wraps the grid passed to the constructor, so the presenter serves that
            // single grid.
            return s1_2.b_2(gridView)
        }
    }
