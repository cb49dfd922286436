/*
 * Exposes the ChooseTypeSource stored in saved state under a fixed key; because of the !!,
 * construction throws NullPointerException when that entry is missing.
 */
package tv.solvinia.mol3.vod.ui.dravabex.choosetype

import androidx.lifecycle.SavedStateHandle
import app.hilt.SubtitleSourceViewModel
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseTypeSource

class ChooseTypeViewModel(
    savedStateHandle: SavedStateHandle
) : SubtitleSourceViewModel(savedStateHandle) {

    val source: ChooseTypeSource = savedStateHandle["tv.solvinia.intent.extra.EXTRA_CHOOSE_TYPE_SOURCE"]!!

    /** The source that carries the chosen language attribute. */
    val attributeSource: ChooseTypeSource
        get() = source
}
