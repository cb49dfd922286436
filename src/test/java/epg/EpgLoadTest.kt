package epg

import android.os.Looper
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
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * An Xtream account added in the content manager gets its EPG: once the account is stored the
 * server's update downloads xmltv.php, stores the programmes of its channels and records when the
 * update ran; the channel's programmes are then read back as the live screens read them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class EpgLoadTest {

    @Test
    fun xtreamAccountGetsItsXmltvProgrammes() {
        val portal = XtreamAccount.startPortal()
        try {
            val before = System.currentTimeMillis()
            val serverId = XtreamAccount.add(portal).id

            // The update that follows the connection: its request and success times are stored.
            val updates = MolProvider.getEpgDb().epgUpdateDao()
            idleUntil { (offMain { updates.findByServerId(serverId) }?.lastSuccessEpgUpdateTimeMs ?: 0L) > 0L }
            val update = offMain { updates.findByServerId(serverId) }!!
            assertTrue(update.lastRequestEpgUpdateTimeMs >= before)
            assertEquals(update.lastRequestEpgUpdateTimeMs, update.lastSuccessEpgUpdateTimeMs)
            assertEquals(1, update.lastEpgUpdateStatus)

            // News One (stream 101, xmltv id newsone.stub) repeats Morning Bulletin 30 min, World
            // Report 60 min, Business Today 30 min from 1970 in the portal's catalogue.
            val now = System.currentTimeMillis()
            val cycle = 120 * 60_000L
            val cycleStart = now - now % cycle
            val stored = offMain { MolProvider.getEpgDb().epgDao().getByServerChannel(serverId, "newsone.stub") }
            assertTrue(stored.isNotEmpty())
            val onAir = stored.single { it.startTimeMs <= now && now < it.endTimeMs }
            val (title, start, end) = when (now - cycleStart) {
                in 0 until 30 * 60_000L -> Triple("Morning Bulletin", cycleStart, cycleStart + 30 * 60_000L)
                in 30 * 60_000L until 90 * 60_000L -> Triple("World Report", cycleStart + 30 * 60_000L, cycleStart + 90 * 60_000L)
                else -> Triple("Business Today", cycleStart + 90 * 60_000L, cycleStart + cycle)
            }
            assertEquals(title, onAir.epgName)
            assertEquals(start, onAir.startTimeMs)
            assertEquals(end, onAir.endTimeMs)
            assertEquals("News from around the world.", stored.first { it.epgName == "World Report" }.epgDesc)

            // Read back for the channel as the guide reads it (by its xmltv id), in time order.
            val channel = offMain { MolProvider.getLiveDb().channelDao().getChannels(serverId) }.single { it.streamId == 101L }
            val uid = Channel.Uid(serverId, channel.groupId, 101L, ChannelType.TV)
            val programmes = offMain { WrapperEpg.getEpgsByUid(uid, true, true) }
            assertEquals(stored.size, programmes.size)
            val shown = programmes.single { it.isOnAir(now) }
            assertEquals(title, shown.name)
            assertEquals(programmes.sortedBy { it.baseStartTime }.map { it.name }, programmes.map { it.name })
            // None from another channel.
            assertTrue(programmes.none { it.name == "Local News" })
        } finally {
            portal.stop()
        }
    }

    /** Database reads off the main thread, as the app makes them. */}
