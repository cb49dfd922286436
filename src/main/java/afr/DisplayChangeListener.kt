/*
 * Display listener that only logs. On any display change it records the changed id and the default
 * display's refresh rate, read through the owning manager.
 */
package afr

import android.hardware.display.DisplayManager
import android.view.Display
import app.screen.Logger2

class DisplayChangeListener(private val manager: DisplayFrameRateManager): DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) {

    }

    override fun onDisplayChanged(displayId: Int) {
        Logger2.logInfo("AfrManagerNew", "onDisplayChanged - displayId:$displayId, frame rate:${manager.displayManager.getDisplay(Display.DEFAULT_DISPLAY).refreshRate}")
    }

    override fun onDisplayRemoved(displayId: Int) {

    }
}
