/*
 * Watches the host view model's focus state and, each time a screen value is collected, moves
 * focus to the stem grid view of either the content or the header fragment.
 */
package lorledor

import android.view.View
import app.flow.collectFlow
import app.vod.browsehost.BrowseHostViewModel.BrowseScreen
import binding.BrowseBinding
import kotlinx.coroutines.flow.map

suspend fun FlexibleBrowseHostFragment.bindUiStateCoroutine(binding: BrowseBinding) {

    collectFlow(hostViewModel.focusState.map { it.screen }) { screenState ->
        uiStateFocusCoroutine(binding, screenState)
    }

}

private fun FlexibleBrowseHostFragment.uiStateFocusCoroutine(
    binding: BrowseBinding,
    screenState: BrowseScreen
) {
    // Unknown is handled like Header, so focus falls back to the header grid. Each lookup searches
    // only inside its own dock, and whichever view it finds gets requestFocus.
    when (screenState) {
        BrowseScreen.Content -> {
            val primaryFragment = binding.contentsDock.run {
                findViewById<View>(this@uiStateFocusCoroutine.primaryFragment.getStemGridId())
            }
            primaryFragment
        }

        BrowseScreen.Header, BrowseScreen.Unknown -> {
            val headerFragment = binding.headerDock.run {
                findViewById<View>(this@uiStateFocusCoroutine.headerFragment.getStemGridId())
            }
            headerFragment
        }
    }.requestFocus()
}
