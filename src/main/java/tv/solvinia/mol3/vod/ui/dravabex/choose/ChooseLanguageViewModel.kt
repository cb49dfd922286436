/*
 * Holds the injected attribute source for the language grid and reads a choose-language source
 * from saved state.
 */
package tv.solvinia.mol3.vod.ui.dravabex.choose

import androidx.lifecycle.SavedStateHandle
import subtitle3.AttributeFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import tv.solvinia.mol3.vod.ui.dravabex.model.ChooseLanguageSource
import app.hilt.SubtitleSourceViewModel

@HiltViewModel
class ChooseLanguageViewModel @Inject constructor(
    val attributeSource: AttributeFactory,
    savedStateHandle: SavedStateHandle
) : SubtitleSourceViewModel(savedStateHandle) {

    /**
     * Read under the extra key; a default ChooseLanguageSource is used when the key is absent.
     */
    private val chooseSource: ChooseLanguageSource =
        savedStateHandle.get<ChooseLanguageSource>("tv.solvinia.intent.extra.EXTRA_CHOOSE_SOURCE")
            ?: ChooseLanguageSource()

}
