/*
 * Frame rate manager that asks for a display rate through the platform Surface API instead of
 * switching modes itself. It registers a logging display listener on the main handler at
 * construction and unregisters it in release before the base cleanup. buildState maps the content
 * rate to a supported display rate and requests that rate on the current surface only when it
 * differs from the default display's refresh rate.
 */
package afr

import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.Surface
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import app.screen.Logger2

@SuppressLint("WrongConstant")
class DisplayFrameRateManager(
    val displayManager: DisplayManager,
    private val surfaceProvider: () -> Surface?,
    module: AfrSection
): FrameRateManager(module) {

    private val displayListener = DisplayChangeListener(this)

    init {
        Logger2.logInfo("AfrManagerNew", "init")
        displayManager.registerDisplayListener(displayListener, mainHandler)
    }

    override fun setEnabled(enabled: Boolean) {
    }

    override fun release() {
        displayManager.unregisterDisplayListener(displayListener)
        super.release()
    }

    override fun isSupported(): Boolean {
        return true
    }

    override fun buildState(frameRate: Double) : AfrState {
        val px_fr = findSupportedRate(frameRate)
        val currentFrameRate = displayManager.getDisplay(Display.DEFAULT_DISPLAY).refreshRate
        // Exact float comparison: when the display already runs at the chosen rate, no request is
        // made and formatChanged is false.
        val isChanged = currentFrameRate != px_fr.toFloat()
        if (isChanged) {
            Logger2.logInfo("AfrManagerNew", "setFrameRate - surface.setFrameRate:$px_fr")
            // A null surface skips the request, but isChanged is still reported as true.
            surfaceProvider()?.setFrameRate(px_fr.toFloat(), Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ALWAYS)
        }
        return AfrState(if (px_fr > 0.0) AfrState.STATE_ENABLED else AfrState.STATE_NOT_SUPPORTED, frameRate, px_fr, isChanged)
    }
}
