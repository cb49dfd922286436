/*
 * Queues an InfoRefreshRunnable on the fragment's messageHandler, but only when a frame-rate state
 * change reports a changed format.
 */
package tv.solvinia.mol3.live.view

import afr.AfrState
import afr.FrameRateManager

class InfoUpdateListener(val owner: LiveFragmentTv) : FrameRateManager.StateListener {
    override fun onStateChanged(state: AfrState) {
        if (state.formatChanged) {
            owner.messageHandler.post(InfoRefreshRunnable(this))
        }
    }
}
