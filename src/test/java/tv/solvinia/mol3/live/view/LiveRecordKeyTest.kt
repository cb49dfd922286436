package tv.solvinia.mol3.live.view

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount

/**
 * A manual recording on the live screen: the record key, the USB drive picked and the PIN start recording the
 * TV channel playing (the portal's News One) from the live player's stream into the programme's folder on the drive,
 * its .ts growing over 30 s.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-land-television")
class LiveRecordKeyTest {

    @Test
    fun recordKeyRecordsThePlayingChannel() {
        val portal = XtreamAccount.startPortal()
        try {
            val (_, recordings) = LiveStart.startRecording(portal)
            runUntil { recordings.listFiles()?.singleOrNull()?.list()?.let { it.size > 1 } == true }
            val folder = recordings.listFiles()!!.single()

            assertTrue("recorded: " + folder.list()!!.toList(), folder.list()!!.size > 1)
            assertTrue(File(folder, "_info.json").readText().contains("\"channelName\":\"News One\""))
            // Recording on for 30 s, its .ts grows.
            val ts = { folder.listFiles { f -> f.name.endsWith(".ts") }!!.sumOf { it.length() } }
            val first = ts()
            repeat(150) { LiveStart.idleFor(200); Thread.sleep(200) }
            assertTrue("${ts()} bytes, first $first", ts() > first)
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
