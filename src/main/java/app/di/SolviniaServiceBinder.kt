/*
 * Binds to an external service by intent action and package, and stores the returned AIDL
 * interface in service. Once the connection arrives, every registered ServiceReadyListener is told
 * through onReady.
 */
package app.di

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.screen.Logger2
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.formulerlib.ISolviniaService

class SolviniaServiceBinder {

    /**
     * This is null until onServiceConnected runs and becomes null again after
     * onServiceDisconnected, so callers must check it each time they use it.
     */
    var service: ISolviniaService? = null
    /**
     * CopyOnWriteArrayList lets listeners change while the callback iterates over them; a listener
     * added after the connection gets no onReady for it.
     */
    val listeners = CopyOnWriteArrayList<ServiceReadyListener>()
    
    interface ServiceReadyListener {
        fun onReady()
    }
    
    val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger2.logInfo(TAG, "onServiceConnected")
            this@SolviniaServiceBinder.service = ISolviniaService.Stub.asInterface(service)
            listeners.forEach {
                it.onReady()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger2.logInfo(TAG, "onServiceDisconnected")
            service = null
        }
    }
    
    fun bindService(context: Context) {
        val serviceIntent = Intent("tv.solvinia.service.BIND_TV_SERVICE_MOL")
        serviceIntent.setPackage("tv.solvinia.service.real")
        val ret = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)
        Logger2.logInfo(TAG, "bind - ret: $ret")
    }

    companion object {
        private const val TAG = "FSvcBinder"
    }
}
