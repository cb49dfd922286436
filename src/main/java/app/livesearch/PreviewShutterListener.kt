package app.livesearch

import android.view.SurfaceView
import android.view.View
import com.google.android.exoplayer2.ui.StyledPlayerView
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

class PreviewShutterListener(
  private val previewItem: PreviewItemView
) : StyledPlayerView.OnShutterListener {

  /**
   * While the shutter is hidden the video surface draws above the window; otherwise it drops
   * beneath.
   */
  override fun onShutterVisibilityChanged(visibility: Int) {
    (previewItem.exoPlayerView.videoSurfaceView as SurfaceView).setZOrderOnTop(visibility != View.VISIBLE)
  }
}
