package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import tv.solvinia.mol3.live.player.ExoPlayerErrorView

/**
 * A shutter over a second picture that shows the live player's error too: LiveTvView mirrors its
 * error view into errorView through a ShutterLayoutHolder. The error view starts hidden.
 */
class CustomShutterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    val errorView: ExoPlayerErrorView = ExoPlayerErrorView(context, null)

    init {
        errorView.visibility = View.GONE
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
