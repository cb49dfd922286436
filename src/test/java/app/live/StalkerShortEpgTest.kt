package app.live

import app.live2.ChannelType
import epg2.EpgCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.XtreamAccount.offMain
import tv.solvinia.mol3.XtreamAccount.startPortal
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The info bar of a Stalker portal's channel whose stored EPG was cleared (server detail > EPG >
 * Clear): with fewer than two programmes to show, its reader asks the portal for the channel's
 * short EPG (itv get_short_epg); the programmes are stored and the info bar shows the one on air
 * and the next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class StalkerShortEpgTest {

    @Test
    fun infoBarFallsBackToShortEpg() {
        val portal = startPortal()
        try {
            val server = XtreamAccount.addStalker(portal)
            idleUntil { (offMain { MolProvider.getEpgDb().epgUpdateDao().findByServerId(server.id) }?.lastEpgUpdateStatus ?: 0) == 1 }

            // EPG > Clear on the server's detail screen.
            EpgCache.EpgAccessor.getStore().clearEpg2(server.id)
            idleUntil { offMain { MolProvider.getEpgDb().epgDao().getByStream(server.id, 101L) }.isEmpty() }

            // The info bar's reader, registered as the info bar registers it, on News One.
            val channel = server.getAllGroups(ChannelType.TV).flatMap { it.channels }.first { it.uid.channelId == 101L }
            var shown: List<Epg> = emptyList()
            val reader = LiveInfoEpgReader { shown = it }
            EpgCache.cache.addListener(reader)
            EpgCache.repository.addListener(reader)
            reader.startReading(channel)

            // News One repeats Morning Bulletin 30 min, World Report 60 min, Business Today 30 min from 1970.
            val now = System.currentTimeMillis()
            val cycleStart = now - now % (120 * 60_000L)
            val slots = listOf("Morning Bulletin" to 30, "World Report" to 60, "Business Today" to 30, "Morning Bulletin" to 30)
            var start = cycleStart
            val onAir = slots.indexOfFirst { (_, minutes) -> val end = start + minutes * 60_000L; (now < end).also { if (!it) start = end } }
            idleUntil { shown.size >= 2 }
            assertEquals(slots[onAir].first, shown[0].name)
            assertTrue(shown[0].isOnAir(System.currentTimeMillis()))
            assertEquals(start, shown[0].baseStartTime)
            assertEquals(slots[onAir + 1].first, shown[1].name)
            // Stored under the channel, as the full EPG was.
            assertTrue(offMain { MolProvider.getEpgDb().epgDao().getByStream(server.id, 101L) }.any { it.epgName == slots[onAir].first })
        } finally {
            portal.stop()
        }
    }
}
