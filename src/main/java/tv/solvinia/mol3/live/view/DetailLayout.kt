package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * The extra info part of the live info (EPG details and stream info); it tells a listener when it
 * is shown or hidden.
 */
class DetailLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface OnVisibilityChangedListener {
        fun onVisibilityChanged(visible: Boolean) {}
    }

    private var visibilityListener: OnVisibilityChangedListener? = null

    fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener?) {
        visibilityListener = listener
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this) {
            visibilityListener?.onVisibilityChanged(visibility == View.VISIBLE)
        }
    }
}
