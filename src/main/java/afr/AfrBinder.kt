package afr

import afr.vendor.DisplayModeServiceStub
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.di.MolBinder
import app.screen.Logger2

/**
 * Binding to the device's display-mode service, which the legacy frame-rate manager uses to switch
 * the HDMI output mode ("RESOLUTION_RATE", e.g. "1080p_50"). Listeners hear when the service
 * connects and disconnects.
 */
class AfrBinder : MolBinder() {

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger2.logInfo(TAG, "onServiceConnected")
            service = DisplayModeServiceStub.asInterface(binder)
            initialDisplayMode = service?.displayMode
            for (listener in getListeners()) {
                listener?.onConnected()
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.logInfo(TAG, "onServiceDisconnected")
            service = null
            initialDisplayMode = null
            for (listener in getListeners()) {
                listener?.onDisconnected()
            }
        }
    }

    override fun getTag(): String = TAG

    override fun isBound(): Boolean = service != null

    override fun tryBind(context: Context?): Boolean {
        context ?: return false
        val intent = Intent(ACTION_BIND).setPackage(SERVICE_PACKAGE)
        return try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            Logger2.logInfo(TAG, "bind failed - ${e.message}")
            false
        }
    }

    companion object {
        private const val TAG = "AfrBinder"
        private const val ACTION_BIND = "tv.solvinia.mytvonline.afr.BIND"
        private const val SERVICE_PACKAGE = "tv.solvinia.mytvonline.afr"

        @JvmStatic
        val instance = AfrBinder()

        @JvmStatic
        var service: DisplayModeServiceStub.DisplayModeService? = null
            private set

        private var initialDisplayMode: String? = null

        /** The rate parts of output modes, whole frames per second rounded down. */
        @JvmStatic
        val frameRates = listOf("23", "24", "25", "29", "30", "50", "59", "60")

        /** Splits "1080p_50" into ["1080p", "50"]; a missing part is "". */
        @JvmStatic
        fun parseDisplayModes(mode: String): List<String> {
            val parts = mode.split("_", limit = 2)
            return listOf(parts[0], parts.getOrElse(1) { "" })
        }

        /** The current output mode split as in parseDisplayModes; ["", ""] when unbound. */
        @JvmStatic
        fun getDisplayModes(): List<String> = parseDisplayModes(service?.displayMode ?: "")

        /** True when the output mode differs from the one found when the service connected. */
        @JvmStatic
        fun isFrameRateChanged(): Boolean {
            val current = service?.displayMode ?: return false
            return current != initialDisplayMode
        }

        @JvmStatic
        fun getListeners2(): List<MolBinder.BinderListener> = instance.getListeners().filterNotNull()
    }
}
