/*
 * Handles option selections for the playback fragment. The action depends on the type given at
 * construction and on the selected key, and the dialog is dismissed in every case.
 */
package app.vod

import androidx.navigation.fragment.findNavController
import option.OptionItem
import app.util.finishIfNotReady
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class PlaybackKeyListener(val f: PlaybackFragment, val type: Int) : OptionItem.OptionSelectedListener {
    override fun onSelected(key: Int) {
        when (type) {
            // Types 0 and 1 act on two keys: 924 calls playNext and 925 calls finishIfNotReady.
            // Any other key only dismisses the dialog.
            0, 1 -> {
                when (key) {
                    924 -> {
                        f.apply {
                            playNext()
                        }
                    }
                    925 -> {
                        f.apply {
                            f.findNavController().finishIfNotReady(f.requireActivity())
                        }
                    }
                }
                f.dismissDialog()
            }
            else -> {
                // Every other type acts on key 925 alone.
                when (key) {
                    925 -> {
                        f.findNavController().finishIfNotReady(f.requireActivity())
                    }
                }
                f.dismissDialog()
            }
        }
    }
}
