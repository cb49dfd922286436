package tv.solvinia.mol3.vod.ui.dravabex.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchPrepareSource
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
    private val searchFilter = uiActions.filterIsInstance<UiAction.Search>()

    /**
     * Until a Search action arrives, the state comes from the saved query and sourceInfo's season
     * and episode. The flow has no replay, so actions emitted while nothing collects uiState are
     * dropped.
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

    sealed class UiAction {
        data class Search(
            val query: String,
            val seasonNum: Int?,
            val episodeNum: Int?,
        ) : UiAction()
    }

    data class UiState(
        val query: String = "",
        val attribute: Attribute = Attribute.Empty,
        val seasonNum: Int? = -1,
        val episodeNum: Int? = -1,
    )
}
