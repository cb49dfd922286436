/*
 * A single, lazily created process-wide manager holds the screen listeners and the last screen
 * state reported by ScreenReceiver.
 */
package app.screen

import java.util.concurrent.CopyOnWriteArrayList

class ScreenMgr {

    companion object {
        @JvmStatic
        val instance: ScreenMgr by lazy {
            ScreenMgr()
        }
    }

    interface ScreenListener {
        fun onScreenOn()
        fun onScreenOff()
    }

    @JvmField
    val listeners = CopyOnWriteArrayList<ScreenListener>()

    @JvmField
    var screenReceiver: ScreenReceiver? = null

    /**
     * Set true by the first screen-off broadcast; until then, screen-on broadcasts are ignored.
     */
    @JvmField
    var screenValid = false

    @JvmField
    var screenOff = false

    /**
     * A listener that is already registered (by equals) is not added again, so it gets one
     * callback per event.
     */
    fun addListener(listener: ScreenListener) {
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }
}
