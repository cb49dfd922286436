/*
 * Holds a quality-selection screen's state, read once from the SavedStateHandle: a selected Detail
 * or Episode, optional history and a resume flag. Construction fails with IllegalArgumentException
 * when neither stream key is present, and derives a title and backdrop that uiState exposes
 * without ever changing them. The qualities flow is cold and reads the stream's action on each
 * collection. onCleared removes the stream extras from the handle.
 */
package tv.solvinia.mol3.vod.ui.quality

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.externalplayer.ExternalPlayerResolver
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Quality

class QualityViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val dataSource: ExternalPlayerResolver?
) : ViewModel() {

    /**
     * After init this is always a Detail or an Episode; the when blocks need else branches only
     * because the declared type is Parcelable.
     */
    private val selectedStream: Parcelable
    val history: History?
    val askResumePlayback: Boolean

    /** The stream type the screen was opened with, passed on to playback. */
    val streamType: String =
        savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE") ?: ""

    val uiState: StateFlow<BackdropInfo>

    init {
        // Detail wins: if both keys are set, the episode is ignored.
        selectedStream = if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            savedStateHandle.get<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL") as Detail
        } else {
            if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
                savedStateHandle.get<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE") as Episode
            } else {
                throw IllegalArgumentException("this episode quality does not supported")
            }
        }
        history = savedStateHandle.get<History>("tv.solvinia.intent.extra.EXTRA_HISTORY")
        askResumePlayback = savedStateHandle.get<Boolean>("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") ?: false

        val title = when (selectedStream) {
            is Detail -> {
                selectedStream.streamName ?: ""
            }

            is Episode -> {
                // An episode's title comes from its season overview, empty when that is null.
                selectedStream.seasonOverview ?: ""
            }

            else -> throw IllegalArgumentException("this episode quality does not supported")
        }
        
        val backdropImage: Image
        val backdrop: Image? = when (selectedStream) {
            is Detail -> {
                // One backdrop is picked at random per view model; a null or empty list yields
                // null, which becomes Image.EMPTY below.
                selectedStream.resolvedBackdrops?.randomOrNull()
            }
            is Episode -> {
                // Episodes always get an Image, built from an empty path when stillPath is null,
                // so Image.EMPTY never applies to them.
                Image(selectedStream.stillPath ?: "")
            }
            else -> throw IllegalArgumentException("this episode quality does not supported")
        }
        backdropImage = backdrop ?: Image.EMPTY

        val backdropInfo = BackdropInfo(
            title = title,
            backdrop = backdropImage
        )

        uiState = MutableStateFlow(backdropInfo).asStateFlow()
    }

    /**
     * The qualities to choose from: the detail's quality-list action (primary, else secondary),
     * or the episode's qualities action. Anything else has none.
     */
    val qualities: Flow<List<Quality>> = flow {
        when (val stream = selectedStream) {
            is Detail -> {
                // The quality-list action may sit in either slot; primary wins, and with neither
                // the flow emits one empty list.
                val action = stream.primaryAction as? Detail.PrimaryAction.QualityListAction
                    ?: stream.secondaryAction as? Detail.PrimaryAction.QualityListAction
                if (action != null) emitAll(action.fetch()) else emit(emptyList())
            }
            is Episode -> {
                val action = stream.action as? Episode.Action.QualitiesAction
                if (action != null) emitAll(action.qualities()) else emit(emptyList())
            }
            else -> emit(emptyList())
        }
    }

    /**
     * Removes both stream extras from the saved state; a key that is absent is skipped.
     */
    override fun onCleared() {
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")) {
            savedStateHandle.remove<Detail>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_DETAIL")
        }
        if (savedStateHandle.contains("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")) {
            savedStateHandle.remove<Episode>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_EPISODE")
        }
    }

    class BackdropInfo(
        val title: String?,
        val backdrop: Image
    )
}
