package alarm

import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.live.group.PlaylistServer
import app.live2.ChannelType
import app.live3.LiveManager
import epg.EpgTimeMgr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.FirstRun
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.connectResult
import tv.solvinia.mol3.XtreamAccount.idle
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.XtreamAccount.openContentManager
import tv.solvinia.mol3.XtreamAccount.submitPlaylistForm
import tv.solvinia.mol3.live.gridepg.EpgGridItemViewNormal
import tv.solvinia.mol3.live.gridepg.EpgGridRowView
import tv.solvinia.mol3.live.view.LiveActivity
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.XtreamAccount

/**
 * The EPG guide as a user reaches it: an M3U playlist added with the portal's XMLTV URL gets its
 * programmes; on the live screen the guide key opens the grid, whose channel rows show the
 * programmes along the time line; the focused programme's details show under the grid, and moving
 * right past the window's end moves the time line half an hour.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class], qualifiers = "w960dp-h540dp-xhdpi")
class EpgGridTest {

    @Test
    fun guideShowsProgrammesByChannelAndTime() {
        val portal = XtreamAccount.startPortal()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirstRun.done(app)
            val manager = openContentManager(3).get()
            submitPlaylistForm(manager, "Bob", portal.baseUrl + "/playlist.m3u", portal.baseUrl + "/epg.xml")
            idleUntil { connectResult(manager) != null }
            val server = LiveManager.instance.channelMgr.ottServers.servers.single { it.name == "Bob" } as PlaylistServer
            idleUntil { (offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(server.id) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }

            // News One plays (its group is the guide's group).
            val group = server.getAllGroups(ChannelType.TV).first { g -> g.channels.any { it.name == "News One" } }
            val channel = group.channels.first { it.name == "News One" }
            LiveManager.instance.changeChannel(channel, group)

            // The alarm service the program's start binds (the guide's time line shows its alarms).
            FirstRun.startAlarmService(app)

            val live = Robolectric.buildActivity(LiveActivity::class.java).setup().get()
            idle()
            press(live, KeyEvent.KEYCODE_GUIDE)
            idle()
            val guide = live.supportFragmentManager.findFragmentByTag("EpgGridFragment") as EpgGridFragment
            val timeMgr = EpgTimeMgr.getInstance()
            val offset = timeMgr.timeOffset
            val now = System.currentTimeMillis()
            assertEquals(now / EpgGridFragment.HALF_HOUR * EpgGridFragment.HALF_HOUR, offset)

            // One row per channel of the group, each with its own programmes from the stored EPG.
            idleUntil { rows(guide).size == group.channels.size && rows(guide).all { programmes(it).isNotEmpty() } }
            val row = rows(guide).single { it.channelNameView.text.toString() == "News One" }
            // News One repeats Morning Bulletin 30 min, World Report 60 min, Business Today 30 min from 1970.
            val cycle = 120 * 60_000L
            val cycleStart = now - now % cycle
            val slots = listOf(
                Triple("Morning Bulletin", cycleStart, cycleStart + 30 * 60_000L),
                Triple("World Report", cycleStart + 30 * 60_000L, cycleStart + 90 * 60_000L),
                Triple("Business Today", cycleStart + 90 * 60_000L, cycleStart + cycle),
                Triple("Morning Bulletin", cycleStart + cycle, cycleStart + cycle + 30 * 60_000L),
            )
            val onAirIndex = slots.indexOfFirst { now >= it.second && now < it.third }
            val onAir = programmes(row).single { it.epg!!.isOnAir(now) }
            assertEquals(slots[onAirIndex].first, onAir.epg!!.name)
            assertEquals(slots[onAirIndex].second, onAir.startTimeMs)
            val other = rows(guide).single { it.channelNameView.text.toString() == "News Two" }
            assertTrue(programmes(other).none { it.epg!!.name == onAir.epg!!.name })
            // Cells lie along the time line in start order, later ones further right.
            val cells = programmes(row)
            assertEquals(cells.sortedBy { it.startTimeMs }, cells)
            assertTrue(cells.zipWithNext().all { (a, b) -> (a.layoutParams as ViewGroup.MarginLayoutParams).leftMargin < (b.layoutParams as ViewGroup.MarginLayoutParams).leftMargin })

            // The playing channel's row has the focus; its programme now on air is the one detailed.
            idleUntil { guide.selectionInfo().epg?.name == onAir.epg!!.name }
            assertEquals("News One", guide.selectionInfo().channel!!.name)
            val description = mapOf("Morning Bulletin" to "Headlines and weather.", "World Report" to "News from around the world.",
                "Business Today" to "Markets and companies.")
            idleUntil { texts(guide.requireView()).contains(description[onAir.epg!!.name]) }

            // Right moves to the next programme.
            press(live, KeyEvent.KEYCODE_DPAD_RIGHT)
            idleUntil { guide.selectionInfo().epg?.name == slots[onAirIndex + 1].first }
            idleUntil { texts(guide.requireView()).contains(description[slots[onAirIndex + 1].first]) }
            // Further right, past the window's end, the time line moves by half an hour.
            var presses = 0
            while (timeMgr.timeOffset == offset && presses++ < 10) {
                press(live, KeyEvent.KEYCODE_DPAD_RIGHT)
                idle()
            }
            assertEquals(offset + EpgGridFragment.HALF_HOUR, timeMgr.timeOffset)
            // Left back to the window's start moves it back.
            presses = 0
            while (timeMgr.timeOffset != offset && presses++ < 10) {
                press(live, KeyEvent.KEYCODE_DPAD_LEFT)
                idle()
            }
            assertEquals(offset, timeMgr.timeOffset)
        } finally {
            portal.stop()
        }
    }

    private fun rows(guide: EpgGridFragment): List<EpgGridRowView> =
        (0 until guide.gridView.childCount).mapNotNull { guide.gridView.getChildAt(it) as? EpgGridRowView }

    private fun programmes(row: EpgGridRowView): List<EpgGridItemViewNormal> =
        (0 until row.epgRowLayout.childCount).mapNotNull { row.epgRowLayout.getChildAt(it) as? EpgGridItemViewNormal }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun press(live: LiveActivity, keyCode: Int) {
        val time = SystemClock.uptimeMillis()
        live.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0))
        live.dispatchKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0))
    }
}
