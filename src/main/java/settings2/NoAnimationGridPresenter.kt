/*
 * Presents a single-column vertical grid without focus zoom, dimming, shadows, rounded corners or
 * item animations, reusing a caller-supplied grid view.
 */
package settings2

import android.view.ViewGroup
import androidx.leanback.widget.VerticalGridView
import androidx.leanback.widget.VerticalGridPresenter

/**
 * Passing 0 and false gives no focus zoom and no focus dimmer.
 */
class NoAnimationGridPresenter(private val gridView: VerticalGridView) : VerticalGridPresenter(0, false) {
        init {
            numberOfColumns = 1
            setShadowEnabled(false)
            setKeepChildForeground(false)
            enableChildRoundedCorners(false)
            // A null item animator makes adapter changes show at once without animating.
            gridView.itemAnimator = null
        }

        override fun createGridViewHolder(parent: ViewGroup): VerticalGridPresenter.ViewHolder {
            // Wraps the supplied grid instead of inflating one, so each holder this presenter
            // creates shares that same view.
            return VerticalGridPresenter.ViewHolder(gridView)
        }
    }
