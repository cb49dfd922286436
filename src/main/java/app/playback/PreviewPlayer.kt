/*
 * Holds the preview's player session and tells registered listeners when the preview stops.
 */
package app.playback

import app.screen.Logger2
import app.zapper.tasks.PipPlayerManager
import java.util.concurrent.CopyOnWriteArrayList

class PreviewPlayer {
    private var zapper: PipPlayerManager? = null

    /** The preview's current player session; stop() releases it. */
    var currentSession: PipPlayerManager?
        get() = zapper
        set(value) {
            zapper = value
        }

    /**
     * CopyOnWriteArrayList lets listeners be added or removed while stop() iterates over them.
     */
    val listeners = CopyOnWriteArrayList<PreviewStopListener>()

    /**
     * Listeners get onStopped even when no session was set; onReleased is never called here.
     */
    fun stop() {
        Logger2.logInfo("PreviewPlayer", "stop - zapper $zapper")
        zapper?.run {
            release()
            zapper = null
        }
        for (listener in listeners) {
            listener.onStopped()
        }
    }

    interface PreviewStopListener {
        fun onStopped()

        fun onReleased()
    }
}
