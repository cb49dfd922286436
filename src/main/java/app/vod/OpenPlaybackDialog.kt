/*
 * A no-argument callback that calls finishIfNotReady on the fragment's navigation controller,
 * passing the fragment's activity.
 */
package app.vod

import androidx.navigation.fragment.findNavController
import app.util.finishIfNotReady
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class OpenPlaybackDialog(val f: PlaybackFragment) : () -> Unit {
    override fun invoke() {
        f.findNavController().finishIfNotReady(f.requireActivity())
    }
}
