/*
 * Base ViewModel that reads a required SourceInfo and Listener from its SavedStateHandle at
 * construction.
 */
package app.hilt

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import tv.solvinia.mol3.vod.ui.dravabex.core.Listener
import tv.solvinia.mol3.vod.ui.dravabex.core.SourceInfo

abstract class SubtitleSourceViewModel(
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A missing entry throws NullPointerException, so the model cannot be created without both
     * extras.
     */
    val sourceInfo: SourceInfo =
        savedStateHandle.get<SourceInfo>("tv.solvinia.intent.extra.EXTRA_SOURCE_INFO")
            ?: throw NullPointerException("sourceInfo must not be null")
    val listener: Listener =
        savedStateHandle.get<Listener>("tv.solvinia.intent.extra.EXTRA_LISTENER")
            ?: throw NullPointerException("listener must not be null")
}
