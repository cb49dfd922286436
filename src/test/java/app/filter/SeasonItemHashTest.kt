package app.filter

import app.tmdb.retriever.TMDbRetriever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import season.SeasonHandler
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * A season kept in a hash set before its action is assigned is still found after TMDB gives it a
 * poster, and an equal season built with other metadata finds it too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SeasonItemHashTest {

    @Test
    fun equalSeasonsAreFoundInAHashSet() {
        val season = SeasonItem(Detail.EMPTY, "7", 1, "Season 1", SeasonHandler())
        val seasons = hashSetOf(season)

        season.applyExternalDetail(TMDbRetriever.Result2.Success(SeasonDetailResponse(posterPath = "/season1.jpg")))
        assertEquals("/season1.jpg", season.posterPath)
        assertTrue(season in seasons)

        val again = SeasonItem(Detail.EMPTY, "7", 1, null, "/fallback.jpg", SeasonHandler())
        assertEquals(season, again)
        assertTrue(again in seasons)
    }
}
