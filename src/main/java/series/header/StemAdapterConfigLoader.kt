/*
 * Fills one season row. It shows the season name while loading, then on the IO dispatcher checks
 * whether the season is newly added and takes the first episode config emitted. It binds both to
 * the view holder as a CachedConfig and stores that config under the season in the shared map.
 */
package series.header

import app.filter.SeasonItem
import app.filter.SeasonNewlyAddedJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class StemAdapterConfigLoader(
    private val holder: SeriesHeaderPresenter.SeriesHeaderViewHolder,
    private val item: SeasonItem,
    private val stemConfigs: HashMap<SeasonItem, SeriesHeaderPresenter.CachedConfig>,
    private val fragment: SeriesHeaderFragment
) {
    suspend fun load() {
        holder.toggleLoading(true)

        holder.binding.titleView.text = item.seasonName

        val isNew = withContext(Dispatchers.IO) {
            withContext(Dispatchers.IO) {
                // A null result is treated as not new.
                SeasonNewlyAddedJob(item).isNewlyAdded() ?: false
            }
        }

        val config = withContext(Dispatchers.IO) {
            fragment.viewModel.getEpisodeConfigFlow(item).first()
        }

        val cache = SeriesHeaderPresenter.CachedConfig(isNew, config)

        // bind.
        holder.bindConfig(cache)

        // cache.
        stemConfigs[item] = cache

        holder.toggleLoading(false)
    }
}
