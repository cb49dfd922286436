package app.service

import android.os.RemoteException
import app.screen.Logger2
import tv.solvinia.formulerlib.ISolviniaService

/**
 * Calls on the device's system service made on the app's behalf.
 */
object FormulerServiceHelper {
    private const val TAG = "FormulerServiceHelper"

    /**
     * A recording at path is about to stop: the system service extracts its preview image
     * (isCloud tells a cloud recording). A failed call is logged.
     */
    @JvmStatic
    fun notifyPreRecordStop(path: String, service: ISolviniaService, isCloud: Boolean) {
        try {
            val result = service.requestExtractRecImg(arrayOf(path), isCloud)
            Logger2.logInfo(TAG, "notifyPreRecordStop - path:$path, result:$result")
        } catch (e: RemoteException) {
            Logger2.logInfo(TAG, "notifyPreRecordStop failed - ${e.message}")
        }
    }
}
