/*
 * Adds a Stalker portal to the portal that XtreamAccount.startPortal runs and waits for its EPG
 * update to report status 1. It then checks the programmes stored for stream 101 and the same
 * programmes read back through WrapperEpg. The expected on-air title is computed from the current
 * time and the portal's two-hour repeating schedule, so the test holds at any time of day. The
 * portal is stopped in a finally block, so a failed assertion still shuts it down.
 */
package epg

import app.epg.WrapperEpg
import app.live2.ChannelType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.mol3.XtreamAccount

/**
 * A Stalker portal added in the content manager gets its EPG through itv get_epg_info: the
 * programmes are stored under each channel's id, past ones kept in the archive marked for catch-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerEpgLoadTest {

    @Test
    fun stalkerPortalGetsItsEpgInfo() {
        val portal = XtreamAccount.startPortal()
        try {
            val serverId = XtreamAccount.addStalker(portal, "Living room").id

            // A missing update row counts as status 0, so the poll continues until the row exists
            // and the update has succeeded.
            idleUntil { (offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(serverId) }?.lastEpgUpdateStatus ?: 0) == 1 }

            // News One (id 101) repeats Morning Bulletin 30 min, World Report 60 min, Business Today 30 min from
            // 1970; it keeps 3 days of archive.
            val now = System.currentTimeMillis()
            // The schedule repeats every 120 minutes from the epoch, so the slot on air follows
            // from now modulo that length.
            val cycle = 120 * 60_000L
            // Example: at 10:45 UTC, 600 minutes is an exact multiple of 120, so cycleStart is
            // 10:00 and the 45-minute offset falls in the 30–90 range, giving World Report.
            val cycleStart = now - now % cycle
            val title = when (now - cycleStart) {
                in 0 until 30 * 60_000L -> "Morning Bulletin"
                in 30 * 60_000L until 90 * 60_000L -> "World Report"
                else -> "Business Today"
            }
            // The query uses getByStream with the numeric id 101, not an xmltv id string as the
            // Xtream test does.
            val stored = offMain { MolProvider.getEpgDb().epgDao().getByStream(serverId, 101L) }
            // single fails on zero or on overlapping matches, so exactly one stored programme must
            // cover now.
            assertEquals(title, stored.single { it.startTimeMs <= now && now < it.endTimeMs }.epgName)
            // Programmes that ended over a minute ago must carry isCatchup 1; the one-minute
            // margin keeps the programme that is just ending out of the check.
            assertTrue(stored.filter { it.endTimeMs <= now - 60_000L }.all { it.isCatchup == 1 })
            assertTrue(stored.filter { it.startTimeMs > now }.all { it.isCatchup == 0 })
            // Without at least one future programme, the previous check would pass on an empty
            // list.
            assertTrue(stored.any { it.startTimeMs > now })

            val channel = offMain { MolProvider.getLiveDb().channelDao().getChannels(serverId) }.single { it.streamId == 101L }
            // The Uid takes its group id from the stored channel row, so the lookup matches how
            // the channel was saved.
            val programmes = offMain { WrapperEpg.getEpgsByUid(Channel.Uid(serverId, channel.groupId, 101L, ChannelType.TV), true, true) }
            assertEquals(title, programmes.single { it.isOnAir(now) }.name)
            // The description must come through from the portal's data to the programme object the
            // screens use.
            assertEquals("Headlines and weather.", programmes.first { it.name == "Morning Bulletin" }.description)
        } finally {
            portal.stop()
        }
    }
}
