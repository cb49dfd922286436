/*
 * Collects the view model's UI state, showing each state's backdrop image and title. collectLatest
 * drops an unfinished update when a newer state arrives.
 */
package quality.fragment

import app.util4.loadImage
import binding.TitleGridBinding
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.vod.ui.quality.QualityFragment

suspend fun QualityFragment.subscriptUiState(binding: TitleGridBinding) {
    viewModel.uiState.collectLatest { backdrop ->
        binding.icon.apply {
            loadImage(url = backdrop.backdrop.uri)
        }
        with(binding.titleView) {
            setTitle(backdrop.title ?: "")
        }
    }
}
