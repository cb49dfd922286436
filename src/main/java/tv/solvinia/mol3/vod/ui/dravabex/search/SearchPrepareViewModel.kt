package tv.solvinia.mol3.vod.ui.dravabex.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dravabex.search.SearchResultNavArgs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchPrepareSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType
import app.hilt.SubtitleSourceViewModel

internal class SearchPrepareViewModel(
    private val savedStateHandle: SavedStateHandle,
) : SubtitleSourceViewModel(savedStateHandle) {

    /**
     * Throws if the extra is absent. The key must match the one written in onCleared.
     */
    val searchSource: SearchPrepareSource =
        savedStateHandle.get<SearchPrepareSource>("tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE")!!

    private val uiActions = MutableSharedFlow<UiAction>()
    private val searchFilter = uiActions.filterIsInstance<Search.ModifySearchParms>()

    /**
     * Until a ModifySearchParms action arrives, the state comes from the saved query and
     * sourceInfo's season and episode. The flow has no replay, so actions emitted while nothing
     * collects uiState are dropped.
     */
    val uiState = searchFilter.map {
        UiState(
            it.query,
            searchSource.attribute,
            it.seasonNum,
            it.episodeNum,
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        UiState(
            searchSource.query,
            searchSource.attribute,
            sourceInfo.seasonNumber,
            sourceInfo.episodeNumber,
        ),
    )

    /**
     * Emitting is launched because emit suspends until every current collector has taken the
     * action.
     */
    val uiActionHandler: (UiAction) -> Unit = { searchAction ->
        viewModelScope.launch { uiActions.emit(searchAction) }
    }

    /**
     * Each SearchWithQuery becomes the action to the result screen, carrying the values sent so
     * far: a text search takes the edited query, a TMDB id search keeps its id.
     */
    val searchDirections: Flow<SearchResultNavArgs> =
        uiActions.filterIsInstance<Search.SearchWithQuery>().map {
            val state = uiState.value
            val searchType = when (val type = searchSource.searchType) {
                is SearchType.Text -> SearchType.Text(state.query)
                is SearchType.TmdbId -> type
            }
            SearchResultNavArgs(
                sourceInfo,
                listener,
                SearchResultSource(searchType, searchSource.attribute, state.seasonNum, state.episodeNum),
            )
        }

    override fun onCleared() {
        // Keep the last edited query so the screen can be restored later
        val source = SearchPrepareSource(
            uiState.value.query,
            searchSource.attribute,
            searchSource.searchType,
        )
        // Only the query changes here. Season and episode are not kept.
        savedStateHandle["tv.solvinia.intent.extra.EXTRA_SEARCH_PREPARE_SOURCE"] = source
    }

    sealed class UiAction

    sealed class Search : UiAction() {
        /** Done was pressed: search with the values sent so far. */
        object SearchWithQuery : Search()

        /** The fields changed; an empty season or episode is null. */
        data class ModifySearchParms(
            val seasonNum: Int?,
            val episodeNum: Int?,
            val query: String,
        ) : Search()
    }

    data class UiState(
        val query: String = "",
        val attribute: Attribute = Attribute.Empty,
        val seasonNum: Int? = -1,
        val episodeNum: Int? = -1,
    )
}
