/*
 * Exposes the first child fragment that is a SurfaceSource to the frame-rate code. Both frameRate
 * and getConfig scan childFragmentManager.fragments in order and read from the first match,
 * falling back to 0.0 and null when no child is a SurfaceSource.
 */
package tv.solvinia.mol3.vod.ui.afr

import androidx.navigation.fragment.NavHostFragment
import afr.AfrView
import afr.ConfigProvider
import afr.FrameRateSource
import display.SurfaceSource

class StreamAfrSupportNavHostFragment : NavHostFragment(), ConfigProvider, FrameRateSource {

    override val frameRate: Double
        get() {
            childFragmentManager.fragments.forEach {
                if (it is SurfaceSource) {
                    return it.aspectRatio
                }
            }
            return 0.0
        }

    override fun getConfig(): AfrView? {
        childFragmentManager.fragments.forEach {
            if (it is SurfaceSource) {
                return it.view
            }
        }
        return null
    }

}
