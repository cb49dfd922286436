/*
 * Connects the app's background services to the main thread. At construction it registers one
 * BindManager per service (dvb, afr, alarm, provider) with that service's holder. It also adds the
 * tuner manager's scan and XML-end listeners to the shared TunerListeners lists, adding the attach
 * listener too when no tuner type is set. Every service connection goes through
 * BindManager.onConnected, which schedules readyRunnable on a main-looper handler. release undoes
 * only the four binder registrations and leaves the TunerListeners lists as they are.
 */
package tv.solvinia.mol3

import afr.AfrBinder
import android.content.Context
import android.os.Handler
import android.os.Looper
import content.ProviderContent
import app.di.MolBinder
import service.ProviderBinderHolder
import tuner.ServiceNameCache
import tuner.TunerListeners
import app.tuner.TunerManager
import tv.solvinia.mol3.alarm.AlarmScheduler
import java.util.concurrent.CopyOnWriteArrayList

class AppServices(
    context: Context
) {
    interface ReadyCallback {
        fun onReady()
    }

    companion object {
        /**
         * Always true here, so isSupported also always returns true.
         */
        @JvmStatic
        val isAppServicesReady: Boolean
            get() = true

        /**
         * Whether the ready callbacks may run; follows isAppServicesReady.
         */
        @JvmStatic
        fun isSupported(): Boolean = isAppServicesReady
    }

    val handler = Handler(Looper.getMainLooper())
    val dvbBinder = BindManager("dvb")
    val afrBinder = BindManager("afr")
    val alarmBinder = BindManager("alarm")
    val providerBinder = BindManager("provider")

    /**
     * Copy-on-write, so callbacks can be added or removed while another thread iterates the list,
     * without a ConcurrentModificationException.
     */
    val callbacks = CopyOnWriteArrayList<ReadyCallback>()
    val readyRunnable: androidx.activity.PostedAction

    init {
        AlarmScheduler.instance.addListener(alarmBinder)

        AfrBinder.instance.addListener(afrBinder)

        val tunerManager = TunerManager.instance
        val scanListener = tunerManager.scanListener
        // The TunerListeners lists are shared, so each listener is checked before adding and a
        // second AppServices does not register it twice.
        if (!TunerListeners.scanListeners().contains(scanListener)) {
            TunerListeners.scanListeners().add(scanListener)
        }
        val xmlEndListener = tunerManager.xmlEndListener
        if (!TunerListeners.xmlEndListeners().contains(xmlEndListener)) {
            TunerListeners.xmlEndListeners().add(xmlEndListener)
        }
        // The attach listener is only needed while no source is present yet
        if (TunerManager.tunerType <= 0) {
            val attachListener = tunerManager.attachListener
            if (!TunerListeners.attachListeners.contains(attachListener)) {
                TunerListeners.attachListeners.add(attachListener)
            }
        }

        // The content resolver is assigned before ServiceNameCache.load runs.
        ProviderContent.contentResolver = context.contentResolver
        ServiceNameCache.load()

        tunerManager.addListener(dvbBinder)
        ProviderBinderHolder.instance.addListener(providerBinder)
        // Assigned last, after all four binders are registered; each onConnected posts this same
        // object.
        readyRunnable = androidx.activity.PostedAction(this, 16)
    }

    fun unregisterListeners() {
        release()
    }

    /**
     * Removes each BindManager from the holder it was added to in init; unregisterListeners does
     * exactly the same.
     */
    fun release() {
        TunerManager.instance.removeListener(dvbBinder)
        AfrBinder.instance.removeListener(afrBinder)
        AlarmScheduler.instance.removeListener(alarmBinder)
        ProviderBinderHolder.instance.removeListener(providerBinder)
    }

    inner class BindManager(val tag: String) : MolBinder.BinderListener {
        override fun onConnected() {
            androidx.fragment.app.TextBuilders.appendAndLogDebug(StringBuilder("onServiceConnected - "), tag, "BindManager")

            handler.apply {
                // Removing any pending copy first means several connections before the main looper
                // runs it give one run, not one per binder.
                removeCallbacks(readyRunnable)
                post(readyRunnable)
            }
        }

        override fun onDisconnected() {
            androidx.fragment.app.TextBuilders.appendAndLogDebug(StringBuilder("onServiceDisconnected - "), tag, "BindManager")
        }
    }
}
