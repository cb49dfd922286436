package tv.solvinia.mol3.live.view

import android.view.KeyEvent
import app.dialog.list.ListDialog
import app.dialog3.PinPad
import app.live3.LiveManager
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.rec.UsbRecordings

/**
 * A manual recording on the live screen: the record key, the USB drive picked and the PIN start recording the
 * TV channel playing (the portal's News One) from the live player's stream into the programme's folder on the drive.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveRecordKeyTest {

    @Test
    fun recordKeyRecordsThePlayingChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            val live = LiveStart.startPlaying(portal)
            val usb = File(RuntimeEnvironment.getApplication().filesDir, "usb").apply { mkdirs() }
            UsbRecordings.addStorage(usb)
            val zapper = LiveManager.instance.player!!.zapper
            runUntil { zapper.isLivePlaying }

            LiveStart.press(live, KeyEvent.KEYCODE_MEDIA_RECORD)
            LiveStart.clickRow((live.supportFragmentManager.findFragmentByTag("MultiLineListDialog") as ListDialog).gridView, 0)
            PinPad.type(live.pinDialog!!, "0000")
            val recordings = File(usb, "Recordings")
            runUntil { recordings.listFiles()?.singleOrNull()?.list()?.let { it.size > 1 } == true }
            val folder = recordings.listFiles()!!.single()

            assertTrue("recorded: " + folder.list()!!.toList(), folder.list()!!.size > 1)
            assertTrue(File(folder, "_info.json").readText().contains("\"channelName\":\"News One\""))
        } finally {
            portal.stop()
        }
    }

    /** Lets the main looper's clock run (the player's buffering and the recorder's start) until done or 30 s. */
    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            LiveStart.idleFor(100)
            Thread.sleep(20)
        }
    }
}
