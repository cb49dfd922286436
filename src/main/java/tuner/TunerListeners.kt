package tuner

import app.tuner.TunerBinder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tuner service's listener lists, as TunerBinder holds them: connection (scan) listeners,
 * event (XML end) listeners and attach (status) listeners.
 */
object TunerListeners {
    @JvmStatic
    fun scanListeners(): CopyOnWriteArrayList<TunerBinder.TunerConnectionListener> =
        TunerBinder.getConnectionListeners()

    @JvmStatic
    fun xmlEndListeners(): CopyOnWriteArrayList<TunerBinder.EventListener> =
        TunerBinder.getEventListeners()

    @JvmStatic
    val attachListeners: CopyOnWriteArrayList<TunerBinder.StatusListener>
        get() = TunerBinder.statusListenersLazy.value
}
