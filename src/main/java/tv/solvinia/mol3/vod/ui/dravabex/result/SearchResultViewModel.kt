/*
 * Runs a subtitle search for the source passed in saved state and exposes its progress as a
 * StateFlow. The source is read under a fixed key and must be present. SearchInternalJob feeds a
 * callbackFlow. Each emitted list becomes Succeed, any upstream exception becomes Failure, and
 * Idle holds until then.
 */
package tv.solvinia.mol3.vod.ui.dravabex.result

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchResultSource
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle
import app.hilt.SubtitleSourceViewModel
import subtitle.SearchInternalJob

@HiltViewModel
class SearchResultViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val dravaBex: DravaBex
) : SubtitleSourceViewModel(savedStateHandle) {

    /**
     * The !! throws NullPointerException during construction if the key is absent.
     */
    val resultSource = savedStateHandle.get<SearchResultSource>(
        "tv.solvinia.intent.extra.EXTRA_SEARCH_RESULT_SOURCE"
    )!!

    /** The source that carries the chosen language attribute. */
    val attributeSource: SearchResultSource
        get() = resultSource

    val uiState: StateFlow<UiState> = callbackFlow {
        SearchInternalJob(this@SearchResultViewModel, resultSource).run(this)
    }
        .map<List<Subtitle>, UiState> { UiState.Succeed(it) }
        .catch { emit(UiState.Failure) }
        .stateIn(viewModelScope, SharingStarted.Lazily, UiState.Idle)

    sealed class UiState {
        object Idle : UiState()

        object Failure : UiState() {
            const val CODE_UNKNOWN = -1
        }

        // The default empty list counts as a failure in the fragment.
        data class Succeed(
            val results: List<Subtitle> = emptyList()
        ) : UiState()
    }
}
