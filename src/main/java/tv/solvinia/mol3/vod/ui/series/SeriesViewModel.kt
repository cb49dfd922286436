/*
 * Holds a series screen's state. The Detail restored from saved state supplies a fetcher whose
 * seasons fill seasonState. Seasons passed to onSeasonSelected drive a second pipeline that loads
 * that season's episodes into episodeState, which episodes exposes to the UI as paging data. Both
 * pipelines start in init on viewModelScope and publish Idle, Succeed or Failure. Config flows for
 * a season or a detail are fetched on demand, and the saved detail entry is removed when the model
 * is cleared.
 */
package tv.solvinia.mol3.vod.ui.series

import android.content.pm.ResolveInfo
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import app.externalplayer.ExternalPlayerResolver
import app.filter.SeasonItem
import app.filter.SeasonItem.SeasonAction.FetchAction
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel.SeriesViewModelState.Failure
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel.SeriesViewModelState.Idle
import tv.solvinia.mol3.vod.ui.series.SeriesViewModel.SeriesViewModelState.Succeed
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Detail.Action.Fetch
import tv.solvinia.stream.model.Episode

class SeriesViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val externalPlayerResolver: ExternalPlayerResolver,
) : ViewModel() {
    @Suppress("JoinDeclarationAndAssignment")
    val selectedDetail: Detail

    /**
     * Emits on a new coroutine so callers need not suspend. seasonSelection has no replay, so a
     * selection emitted while no collector is subscribed is not kept.
     */
    val onSeasonSelected: (SeasonItem) -> Unit = { season: SeasonItem ->
        viewModelScope.launch { seasonSelection.emit(season) }
    }

    private val seasonSelection = MutableSharedFlow<SeasonItem>()
    private val seasonSelections = seasonSelection.asSharedFlow()

    private val _seasonState = MutableStateFlow<SeriesViewModelState<SeasonItem>>(Idle)
    val seasonState = _seasonState.asStateFlow()

    private val _episodeState = MutableStateFlow<SeriesViewModelState<Episode>>(Idle)
    val episodeState = _episodeState.asStateFlow()

    /**
     * The episodes of the selected season as paging data; a Failure state ends the flow with its
     * error.
     */
    val episodes: Flow<PagingData<Episode>> = episodeState.transform { state ->
        when (state) {
            is Idle -> Unit
            is Succeed -> emit(state.payload)
            is Failure -> throw state.e
        }
    }

    init {
        // The cast throws if nothing is stored under this key, so a Detail must be saved there
        // before the model is built.
        selectedDetail = savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") as Detail

        /** load season */
        viewModelScope.launch {
            val detail = selectedDetail
            val action = detail.primaryAction

            // Only a Fetch action carries a season fetcher. Any other action ends season loading
            // with this exception.
            require(action is Fetch) { "this detail season does not supported" }

            val fetcher = action.fetcher()

            // Each failure is published before deciding on a retry. A StreamException restarts the
            // season fetch with no limit, and the state shows Failure until new seasons arrive.
            // Any other error ends loading with Failure as the final state. The last seasons are
            // replayed, as they may be ready before the collector below subscribes.
            fetcher.seasons
                .retryWhen { e, _ ->
                    _seasonState.value = Failure(e)
                    e is StreamException
                }
                .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
                .map { Succeed(it) }
                .collectLatest { _seasonState.value = it }
        }

        /** season binding */
        viewModelScope.launch {
            // distinctUntilChanged skips a reselection equal to the last season. flatMapLatest
            // cancels a pending or running load when another season arrives, so with the 500 ms
            // delay, picking season 1 and then season 2 within 300 ms fetches only season 2.
            seasonSelections.filterIsInstance<SeasonItem>().distinctUntilChanged()
                .flatMapLatest { season ->
                    delay(500)

                    val fetch = when (val action = season.action) {
                        is FetchAction -> action.fetcher
                    }

                    fetch().episodes
                }
                .retryWhen { e, _ ->
                    _episodeState.value = Failure(e)
                    // A retry resubscribes to seasonSelections, which has no replay, so after a
                    // StreamException the state stays Failure until a season is selected again.
                    // The same season also counts, because distinctUntilChanged starts over.
                    e is StreamException
                }
                .shareIn(viewModelScope, SharingStarted.Eagerly, 1)
                .map { Succeed(it) }
                .collectLatest { _episodeState.value = it }
        }
    }

    /**
     * Dropping the entry means a model built later from this handle fails in init unless a new
     * Detail is saved first.
     */
    override fun onCleared() {
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            savedStateHandle.remove<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
        }
    }

    /** The external player the user chose, or null to play inside the app. */
    fun getResolveInfo(): ResolveInfo? {
        return externalPlayerResolver.findSelectedPlayer()
    }

    /**
     * Each call runs the season's fetcher again, suspending until it returns, and hands back that
     * fetcher's configFlow.
     */
    suspend fun getEpisodeConfigFlow(season: SeasonItem): Flow<Int> {
        return when (val action = season.action) {
            is FetchAction -> action.fetcher().configFlow
        }
    }

    /**
     * Works like getEpisodeConfigFlow but starts from a detail. It throws IllegalArgumentException
     * when the primary action is not Fetch.
     */
    suspend fun getSeasonConfigFlow(stream: Detail): Flow<Int> {
        val action = stream.primaryAction
        require(action is Fetch) { "this detail season does not supported" }
        return action.fetcher().configFlow
    }

    /**
     * A state stays Idle until the first result arrives. Succeed wraps the paging data, and
     * Failure keeps the error that episodes rethrows.
     */
    sealed class SeriesViewModelState<out T> {
        object Idle : SeriesViewModelState<Nothing>()
        data class Succeed<PAYLOAD : Any>(val payload: PagingData<PAYLOAD>) : SeriesViewModelState<PAYLOAD>()
        data class Failure(val e: Throwable) : SeriesViewModelState<Nothing>()
    }
}
