/*
 * Reacts to the tuner service binding. It tells the manager's connection listeners, reads the
 * tuner type the service reports and records it through TunerManager.notifyTunerAttached. When a
 * tuner is attached, it also reloads picons in the background.
 */
package app.tuner

import android.os.RemoteException
import app.screen.Logger2
import gardabex.GardaBex
import kotlinx.coroutines.launch
import sports.match.SportsMatchBase
import java.io.File

class ServiceCallback(private val tunerMgr: TunerManager) : TunerBinder.TunerConnectionListener {
    override fun onDisconnected() {
        // Entries may be null; the safe call skips them.
        for (listener in tunerMgr.getListeners()) {
            listener?.onDisconnected()
        }
    }

    @Throws(RemoteException::class)
    override fun onConnected(gardaBex: GardaBex) {
        for (listener in tunerMgr.getListeners()) {
            listener?.onConnected()
        }

        // info id 0 reports the tuner type
        val type = TunerBinder.gardaBex?.getSignal(0) ?: 0
        val prevTunerType = TunerManager.tunerType

        // Any value from 1 to 10 counts as attached, including 7 to 9, which the label below shows
        // as unknown.
        val attached =
            type >= 1 && type <= 10
        val tunerStr =
            when (type) {
                10 -> "TYPE_MULTICAST_IP"
                0 -> "TYPE_UNKNOWN"
                1 -> "TYPE_ATSC"
                2 -> "TYPE_DVBT"
                3 -> "TYPE_DVBC"
                4 -> "TYPE_DVBS"
                5 -> "TYPE_ISDBT"
                6 -> "TYPE_DVBT2"

                else -> "unknown"
            }
        Logger2.logInfo("TunerMgr", "onServiceConnected - attached: $attached, type: $tunerStr")

        TunerManager.notifyTunerAttached(attached, type)

        // The picons a scan downloaded apply at once; the server's replace them when newer.
        if (attached) {
            // Launching in PiconManager's scope lets this callback return at once. The index is
            // parsed before the file check, whatever that check finds.
            PiconManager.scope.launch {
                val index = File(SportsMatchBase.getPiconPath(), "snp-index")
                PiconManager.parseIndex()
                if (index.exists()) PiconManager.verifyServerPicon(index)
            }
        }
    }
}
