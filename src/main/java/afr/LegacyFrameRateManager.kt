/*
 * Frame rate manager that changes the output's display mode directly through AfrBinder. buildState
 * keeps the first field of the current mode, replaces the rate field, and surrounds the switch
 * with onConnected and onDisconnected calls to AfrBinder's second listener list. Disabling stops
 * any active request and then reports NOT_SUPPORTED.
 */
package afr

import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import app.screen.Logger2
import kotlin.math.floor

class LegacyFrameRateManager(module: AfrSection) : FrameRateManager(module) {

    init {
        Logger2.logInfo("AfrManagerOld", "init")
    }

    override fun setEnabled(enabled: Boolean) {
        if (!enabled) {
            if (state.state != AfrState.STATE_IDLE)
                stop()

            AfrBinder.isFrameRateChanged()
            updateState(AfrState.STATE_NOT_SUPPORTED)
        }
    }

    override fun isSupported(): Boolean {
        return AfrBinder.isFrameRateChanged()
    }

    override fun buildState(frameRate: Double): AfrState {
        val px_fr = findSupportedRate(frameRate)
        val state: Int
        val formatChanged = if (px_fr > 0.0) {
            state = AfrState.STATE_ENABLED
            val currentDisplayMode = AfrBinder.getDisplayModes()
            // The new format is the integer part of the chosen rate as text, only if
            // AfrBinder.frameRates lists it. For example, 59.94 gives "59". Otherwise it is empty.
            val newFormat = AfrBinder.frameRates.firstOrNull { it == floor(px_fr).toInt().toString() } ?: ""
            if (currentDisplayMode[1] != newFormat) {
                for (listener in AfrBinder.getListeners2()) {
                    listener.onConnected()
                }
                AfrBinder.service!!.setDisplayMode("${currentDisplayMode[0]}_$newFormat")
                Logger2.logInfo("AfrBinder", "setFrameRate - $px_fr($newFormat), $currentDisplayMode to ${AfrBinder.getDisplayModes()}")
                for (listener in AfrBinder.getListeners2()) {
                    listener.onDisconnected()
                }

                true
            }
            else {
                Logger2.logInfo("AfrBinder", "setFrameRate - already $currentDisplayMode")

                false
            }
        }
        else {
            state = AfrState.STATE_NOT_SUPPORTED
            // With no supported rate, formatChanged takes whatever isFrameRateChanged returns.
            AfrBinder.isFrameRateChanged()
        }

        return AfrState(state, frameRate, px_fr, formatChanged)
    }
}
