package tv.solvinia.mol3.vod.ui.dravabex.result

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.live3.LiveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.solvinia.mol3.MyTvOnlineApp
import tv.solvinia.mol3.ProvidersFirstInstrumentation
import tv.solvinia.mol3.XtreamAccount.idleUntil
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle
import tv.solvinia.mol3.XtreamAccount

/**
 * The online subtitle search, as the search-result screen's view model runs it: an automatic (TMDB id)
 * search for a movie and a text search for an episode, in English, list the OpenSubtitles stand-in's
 * matching subtitles, best rated first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersFirstInstrumentation::class])
class OnlineSubtitleTest {

    @Test
    fun searchesListStandInResults() {
        val portal = XtreamAccount.startPortal()
        val scope = CoroutineScope(Dispatchers.Main)
        try {
            // Set up as after a first run (MolService's LiveInitTask marks the app initialized and makes the live player).
            MyTvOnlineApp.initialized = true
            LiveManager.instance.createPlayer(RuntimeEnvironment.getApplication())
            portal.settings().forEach { (k, v) -> System.setProperty(k, v) }
            val english = Attribute(1, "English", "English", "en", "eng", "eng", true, false)

            // Automatic search for the movie Fast Road (TMDB 61001): its English subtitles, best rated first.
            assertEquals(
                listOf(
                    Subtitle(8100003, "Fast.Road.2019.720p.en.hi.srt", "9.1", "en"),
                    Subtitle(8100001, "Fast.Road.2019.1080p.en.srt", "8.5", "en"),
                ),
                search(scope, SourceInfo(tmdbId = 61001, title = "Fast Road"),
                    SearchResultSource(SearchType.TmdbId(61001), english, -1, -1))
            )
            // Text search for an episode: "harbour town" S1E1 in English.
            assertEquals(
                listOf(Subtitle(8200001, "Harbour.Town.S01E01.en.srt", "8.0", "en")),
                search(scope, SourceInfo(title = "Harbour Town", seasonNumber = 1, episodeNumber = 1),
                    SearchResultSource(SearchType.Text("harbour town"), english, 1, 1))
            )
        } finally {
            scope.cancel()
            portal.stop()
        }
    }

    /** Runs the search as the result screen does: a fresh DravaBex, initialized as DravaBexHostViewModel does. */
    private fun search(scope: CoroutineScope, info: SourceInfo, source: SearchResultSource): List<Subtitle> {
        val dravaBex = DravaBex.create()
        dravaBex.initialize()
        val handle = SavedStateHandle(mapOf(
            "tv.solvinia.intent.extra.EXTRA_SOURCE_INFO" to info,
            "tv.solvinia.intent.extra.EXTRA_LISTENER" to object : Listener {
                override fun onSelected(id: String, password: String, downloadDirPath: String) {}
            },
            "tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE" to source,
        ))
        val model = SearchResultViewModel(handle, dravaBex)
        scope.launch { model.uiState.collect {} }
        idleUntil { model.uiState.value !is SearchResultViewModel.UiState.Idle }
        val state = model.uiState.value
        assertTrue("state: $state", state is SearchResultViewModel.UiState.Succeed)
        return (state as SearchResultViewModel.UiState.Succeed).results
    }
}
