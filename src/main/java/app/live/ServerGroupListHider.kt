package app.live

import android.animation.Animator
import android.view.View
import tv.solvinia.mol3.live.view.ServerGroupListLayout

/**
 * Ends the server and group panel's slide-out: the panel is hidden and gives up focus, whether the
 * slide finished or was cancelled.
 */
class ServerGroupListHider(private val layout: ServerGroupListLayout) : (Animator) -> Unit {
    override fun invoke(animator: Animator) {
        layout.visibility = View.INVISIBLE
        layout.clearFocus()
    }
}
