/*
 * Reads the season count for a Detail from the fragment's view model and writes it into the
 * seasons label, fading the label in for any count other than -1 and hiding it for -1.
 */
package series.header

import android.view.View
import app.util4.fadeIn
import binding.LayoutSeriesSeasonDetailBinding
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Detail

class BindSeasonConfigCollector(
    private val fragment: SeriesHeaderFragment,
    private val detail: Detail,
    private val binding: LayoutSeriesSeasonDetailBinding
) {
    suspend fun bind() {
        fragment.viewModel.getSeasonConfigFlow(detail)
            .collectLatest { seasonCount ->
                if (seasonCount != -1) binding.seasons.fadeIn()
                else binding.seasons.visibility = View.GONE

                // For example, a count of 3 gives "3 " followed by the localized seasons string.
                binding.seasons.text = "$seasonCount ${fragment.resources.getString(R.string.seasons)}"
            }
    }
}
