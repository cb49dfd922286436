/*
 * Fills one episode row from an Episode. It first derives a History on Dispatchers.IO, then swaps
 * the shimmer placeholder for the content and sets the poster, season/episode label, rating,
 * title, overview and watch-progress bar. Each optional part is hidden when its value is the -1
 * sentinel, or zero in the case of the rating.
 */
package series.ui

import android.view.View
import app.util4.AppUtils
import app.util4.IconInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import java.text.DecimalFormat
import tv.solvinia.settings.R as SettingsR

class EpisodeBinder(
    private val episode: Episode,
    private val viewHolder: SeriesEpisodePresenter.SeriesEpisodeHolder
) {
    suspend fun bind() {
        // bind must be called from a coroutine; the view updates after this block resume in the
        // caller's context, not on IO.
        val history: History = withContext(Dispatchers.IO) {
            episode.toHistory()
        }
        val binding = viewHolder.binding
        binding.shimmerContainer.visibility = View.GONE
        binding.payloadContainer.visibility = View.VISIBLE
        AppUtils.loadImage(
            binding.poster,
            episode.stillPath,
            iconInfo = IconInfo(R.drawable.cover_tv_series),
        )
        binding.breadcrumb.apply {
            val seasonNumber = episode.seasonNumber
            val episodeNumber = episode.episodeNumber
            val builder = StringBuilder()
            // Example: season 2 and episode 5 build short_season + "2" + ":" + short_episode +
            // "5".
            if (-1 != seasonNumber) {
                builder.append(resources.getString(SettingsR.string.short_season))
                builder.append(seasonNumber)
            }
            if (-1 != seasonNumber && -1 != episodeNumber) {
                builder.append(":")
            }
            if (-1 != episodeNumber) {
                builder.append(resources.getString(SettingsR.string.short_episode))
                builder.append(episodeNumber)
            }
            text = builder.toString()
            // The text is set even when only one number exists, but the label is shown only when
            // both are present.
            visibility = if (-1 != seasonNumber && -1 != episodeNumber)
                View.VISIBLE
            else
                View.GONE
        }
        binding.rating.apply {
            val rating = episode.voteAverage
            // Always shows one fraction digit, so 8 becomes 8.0; the separators follow the default
            // locale.
            text = DecimalFormat().apply {
                minimumFractionDigits = 1
                maximumFractionDigits = 1
            }.format(rating)
            // Both 0 and -1 mean there is no rating.
            visibility = if (0f != rating && -1f != rating)
                View.VISIBLE
            else
                View.GONE
        }
        binding.overviewTitle.text = episode.episodeName
        binding.overviewDescription.text = episode.overview
        binding.historyProgress.apply {
            // The bar fills in proportion to position over duration; for example, position 600
            // with duration 1200 fills half of it.
            max = history.duration.toInt()
            progress = history.position.toInt()
            // Visible only when position, duration and record time are all 0 or more; a single -1
            // hides the bar.
            visibility = if (-1L < history.position && -1L < history.duration && -1L < history.recordTime)
                View.VISIBLE
            else
                View.GONE
        }
    }
}
