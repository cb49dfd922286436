/*
 * Raises a preview item's video surface above the window while the player's shutter is not
 * visible, and lowers it again once the shutter shows.
 */
package app.livesearch

import android.view.SurfaceView
import android.view.View
import tv.solvinia.mol3.live.player.ExoPlayerView
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

class PreviewShutterListener(
  private val previewItem: PreviewItemView
) : ExoPlayerView.OnShutterListener {

  override fun onShutterVisibilityChanged(visibility: Int) {
    (previewItem.exoPlayerView.videoSurfaceView as SurfaceView).setZOrderOnTop(visibility != View.VISIBLE)
  }
}
