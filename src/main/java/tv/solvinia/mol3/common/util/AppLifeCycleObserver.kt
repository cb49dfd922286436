/*
 * Process-wide singleton that, once registered with a lifecycle, records in started whether that
 * lifecycle is started and forwards each start and stop to its listeners in registration order.
 */
package tv.solvinia.mol3.common.util

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

object AppLifeCycleObserver : DefaultLifecycleObserver {

    interface Listener {
        fun onStart()
        fun onStop()
    }

    /**
     * Copy-on-write, so callbacks iterate a snapshot and listeners added during dispatch cause no
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    var started = false

    fun addListener(l: Listener) {
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.d("AppLifeCycleObserver", "onStop")
        started = false
        listeners.forEach {
            it.onStop()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        Log.d("AppLifeCycleObserver", "onStart")
        started = true
        listeners.forEach {
            it.onStart()
        }
    }
}
