package sports

import football.CompetitionTeamCache
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tv.solvinia.mol3.sports.SportsScreenTest
import tv.solvinia.molprovider.module.db.MolProvider

/**
 * The sports caches as the sports screen loads them: the custom cache file is fetched from the CDN
 * (the stand-in) once and kept as 25032418-sports_custom.json, then read from that file; a damaged
 * file is dropped and fetched again; with neither file nor CDN the load ends in an error. The
 * league cache comes from the relay, and the YouTube channel list from the app's asset.
 */
class SportsCacheTest : SportsScreenTest() {

    @Test
    fun customCacheIsFetchedKeptReadAndRefetchedWhenDamaged() = runBlocking {
        val file = File(MolProvider.accessor.getFilesRootPath(), "sports/25032418-sports_custom.json")
        val errors = ArrayList<String>()
        SportsCache.cacheListeners.add(object : SportsListener {
            override fun onSuccess(sportsCache: SportsDefaultCache) { errors.add("success") }
            override fun onError() { errors.add("error") }
            override fun onRetry() { errors.add("retry") }
            override fun onLoading() {}
        })

        // First load: no file, so the custom cache is fetched and kept; the relay's cache follows.
        assertFalse(file.exists())
        SportsCache.loadSportsDefaultCache()
        assertEquals(4, SportsCache.status)
        assertTrue(file.exists())
        assertEquals(listOf("8"), SportsCache.cacheState!!.bestLeague.map { it.compId })
        assertEquals(listOf("success"), errors)
        assertNotNull(SportsCache.cacheData!!.teamSports.getCompetition("8", tv.solvinia.molprovider.sports.SportsType.FOOTBALL))
        // The asset's YouTube channel list is read: every sport has its (here empty) map.
        assertEquals(10, CompetitionTeamCache.cache.size)

        // A relay answer that is not JSON, or lacks the individual part, leaves the kept league
        // cache in place and it serves.
        val kept = File(MolProvider.accessor.getFilesRootPath(), "sports/sports_cache.json")
        val keptText = kept.readText()
        assertNotNull(SportsDefaultCache.parseSportsServerCache("<html>"))
        assertNotNull(SportsDefaultCache.parseSportsServerCache("{\"status\":100,\"data\":{\"team\":{}}}"))
        assertEquals(keptText, kept.readText())

        // A damaged file is dropped and the cache fetched again.
        file.writeText("{")
        assertNotNull(SportsCache.loadCustomCache())
        assertEquals(listOf("8"), SportsCustomCache.parser.parse(file.readText())!!.bestLeague.map { it.compId })

        // Without the CDN, the kept file still serves.
        portal.stop()
        assertEquals(listOf("8"), SportsCache.loadCustomCache()!!.bestLeague.map { it.compId })

        // Damaged again with no CDN: no custom cache can be had, and the load reports an error.
        file.writeText("{")
        errors.clear()
        SportsCache.loadSportsDefaultCache()
        assertEquals(3, SportsCache.status)
        assertEquals(listOf("error"), errors)
        assertFalse(file.exists())
    }
}
