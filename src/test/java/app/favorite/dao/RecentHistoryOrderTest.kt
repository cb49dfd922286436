package app.favorite.dao

import app.live3.LiveManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity

/** The recently watched series, one per stream: the one watched last first, with its last episode. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class RecentHistoryOrderTest {

    @Test
    fun recentHistoryListsEachStreamByItsNewestEpisode() {
        // The live player the start makes (the app's onTerminate releases it).
        LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
        val dao = MolProvider.getVodDb().historyDao()
        val row = VodHistoryEntity("xtream", 1, "c", 1, "A", "1", "1", "A", 0, null, null, null, null, null, 0, 0, null,
            null, null, null, null, 0, null, 0, null, null, null, 0, null, 0, null, null, null, 1, 1, null, 0, null, null,
            0L, 0L, 100L)
        // Series A: episode 1 watched at 100, episode 2 at 300; series B: episode 1 at 200.
        val recent = XtreamAccount.offMain {
            dao.insert(row)
            dao.insert(row.copy(episodeId = "2", recordTime = 300L))
            dao.insert(row.copy(streamId = "B", recordTime = 200L))
            dao.findRecentByVodType(1)
        }
        assertEquals(listOf("A/2", "B/1"), recent.map { "${it.streamId}/${it.episodeId}" })
    }
}
