/*
 * Watches storage volume changes. When a volume starts ejecting and the last segment of its path
 * equals the recording provider's folderName, it tells that provider through onUnmounted(false).
 */
package app.factory

import android.os.storage.StorageEventListener
import android.os.storage.VolumeInfo
import java.io.File

internal class RecordingStorageListener(private val procedure: RecordingSubtitleProvider) : StorageEventListener() {

    override fun onVolumeStateChanged(volume: VolumeInfo?, oldState: Int, newState: Int) {
        // 5: VolumeInfo.STATE_EJECTING
        if(newState == 5) {
            val path = volume?.path
            val pathParts: List<CharSequence> = path?.split(File.separator) ?: emptyList()
            if(procedure.folderName.isNotEmpty() && pathParts.isNotEmpty() && procedure.folderName == pathParts.last()) {
                procedure.onUnmounted(false)
            }
        }
    }
}
