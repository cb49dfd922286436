package tv.solvinia.mol3.rec

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.player.ExoPlayerController
import app.storage.StorageManager2
import device.formuler.util.storage.StorageInfo
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import recording.RecordingsManager
import recording.ui.RecordingListItemView
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.vod.VodAccount
import tv.solvinia.mol3.vod.ui.StreamActivity
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

/**
 * Playing a recording from the recordings browser: a click on its row opens the player, which is
 * given the recording's first segment from the folder's playlist.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class RecordingPlayTest {

    @Test
    fun clickedRecordingPlaysItsSegment() {
        val app = RuntimeEnvironment.getApplication()
        FirstRun.done(app)

        // One recording on the USB storage, as the recorder lays it out.
        val usb = File(app.filesDir, "usb")
        val folder = File(usb, "Recordings/News").apply { mkdirs() }
        File(folder, "_info.json").writeText(
            """{"recName":"News","startTimeMs":1765000000000,"channelName":"BBC One","channelLogoUrl":null,"epgDesc":"Evening news","isLocked":false}"""
        )
        File(folder, "News.m3u8").writeText("#EXTM3U\n#EXTINF:10.0,\nNews_1.ts\n#EXT-X-ENDLIST\n")
        File(folder, "News_1.ts").writeBytes(ByteArray(188))
        StorageManager2.InstanceHolder.instance.storageInfos.add(StorageInfo(1, "USB", usb.path, 0, 0, 0, 0, "usb1"))
        var opened = false
        RecordingsManager.checkStorageForRecordings(null, null, object : RecordingsManager.Callback {
            override fun onComplete() { opened = true }
        })
        assertTrue(opened)
        val browser = Robolectric.buildActivity(RecordingsBrowseActivity::class.java, Intent(app, RecordingsBrowseActivity::class.java)).setup().get()
        VodAccount.idleUntil { rows(browser.window.decorView).isNotEmpty() }

        rows(browser.window.decorView).single().performClick()
        VodAccount.idle()
        val intent = shadowOf(browser).nextStartedActivity
        assertEquals(StreamActivity::class.java.name, intent.component!!.className)
        val player = Robolectric.buildActivity(StreamActivity::class.java, intent).setup().get()
        fun uri() = ((VodAccount.streamScreen(player) as? PlaybackFragment)?.viewModel?.getController()?.value as? ExoPlayerController)
            ?.player?.currentMediaItem?.playbackProperties?.uri?.toString()
        VodAccount.idleUntil(describe = { uri() }) { uri() != null }
        assertEquals(File(folder, "News_1.ts").path, uri()!!.removePrefix("file://"))
    }

    private fun rows(view: View): List<RecordingListItemView> = when (view) {
        is RecordingListItemView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
