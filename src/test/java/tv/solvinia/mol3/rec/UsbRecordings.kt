package tv.solvinia.mol3.rec

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import org.junit.Assert.assertTrue
import recording.RecordingsManager
import recording.ui.RecordingListItemView
import java.io.File

/** Recordings on a USB storage as the recorder writes them, and the recordings browser's rows. */
object UsbRecordings {

    /** One recording [name] of [channel] under [usb], as ExoRecordImpl.startLogicalRecord lays it out: its folder. */
    fun recording(usb: File, name: String, channel: String, start: Long, epgDesc: String = ""): File {
        val folder = File(usb, "Recordings/$name").apply { mkdirs() }
        File(folder, "_info.json").writeText(
            """{"recName":"$name","startTimeMs":$start,"channelName":"$channel","channelLogoUrl":null,"epgDesc":"$epgDesc","isLocked":false}"""
        )
        File(folder, "$name.m3u8").writeText("#EXTM3U\n#EXTINF:10.0,\n${name}_1.ts\n#EXT-X-ENDLIST\n")
        File(folder, "${name}_1.ts").writeBytes(ByteArray(188))
        return folder
    }

    /** Three recordings of one channel, an hour apart (News, Film, Match: one row), on a USB storage listed and checked: their folders. */
    fun threeOfOneChannel(app: Context): List<File> {
        val usb = File(app.filesDir, "usb")
        val folders = listOf("News", "Film", "Match").mapIndexed { i, name -> recording(usb, name, "BBC One", 1765000000000 + i * 3600000L) }
        addStorage(usb)
        checkStorage()
        return folders
    }

    /** [usb] listed as the app's USB storage, as the app lists it at start. */
    fun addStorage(usb: File) {
        StorageManager2.InstanceHolder.instance.storageInfos.add(StorageInfo(1, "USB", usb.path, 0, 0, 0, 0, "usb1"))
    }

    /** As the main menu's Recordings entry: the storage checked, which lets the browser open. */
    fun checkStorage() {
        var opened = false
        RecordingsManager.checkStorageForRecordings(null, null, object : RecordingsManager.Callback {
            override fun onComplete() { opened = true }
        })
        assertTrue(opened)
    }

    /** The name of the focused recording under [window] (a window's decor view), if a recording has the focus. */
    fun focused(window: View): String? = (window.findFocus() as? RecordingListItemView)?.recordingNameView?.text?.toString()

    /** The recording rows shown under [view]. */
    fun rows(view: View): List<RecordingListItemView> = when (view) {
        is RecordingListItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
