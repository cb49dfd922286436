/*
 * Forwards each attach-state change from the service to TunerManager.notifyTunerAttached
 * unchanged.
 */
package app.tuner

import android.os.RemoteException

class TunerAttachListener(private val tunerMgr: TunerManager) : TunerBinder.StatusListener {
    @Throws(RemoteException::class)
    override fun onStateChanged(type: Int, isAttached: Boolean) {
        TunerManager.notifyTunerAttached(isAttached, type)
    }
}
