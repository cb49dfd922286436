package tv.solvinia.mol3

import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.VolumeInfo
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowStorageManager

/**
 * The device's storage service lists its internal ("private") volume on the data directory, as a
 * device's does (Robolectric's lists none); every test has it through robolectric.properties.
 */
@Implements(StorageManager::class)
class DeviceVolumes : ShadowStorageManager() {
    @Implementation
    protected fun getVolumes(): List<VolumeInfo> =
        listOf(VolumeInfo("private", VolumeInfo.TYPE_PRIVATE, null, null).apply { path = Environment.getDataDirectory().path })
}
