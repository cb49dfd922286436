/*
 * Builds and manages the Leanback header row view for a season. onCreateViewHolder inflates the
 * layout, checks that every required child view is present, and wraps them in a
 * SeriesHeaderBinding held by the view holder. Binding and unbinding are passed to the constructor
 * callbacks, and only when both the holder and the item have the expected types. Callers then use
 * the holder's bindConfig to set the badge and the episode text, and toggleLoading to swap between
 * the count and its shimmer placeholder.
 */
package series.header

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.filter.SeasonItem
import app.util4.crossFade
import app.util4.fadeIn
import app.util4.fadeOut
import com.facebook.shimmer.ShimmerFrameLayout
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.real3.R
import views.ViewLookup

class SeriesHeaderPresenter(
    private val onBind: (SeriesHeaderViewHolder, SeasonItem) -> Unit,
    private val onUnbind: (SeriesHeaderViewHolder) -> Unit
) : Presenter() {

    // cached config
    data class CachedConfig(val isNewlyAdded: Boolean, val episodeCount: Int)

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        /**
         * Any other holder or item type is skipped without error, so onBind only ever gets a
         * SeriesHeaderViewHolder paired with a SeasonItem.
         */
        if (viewHolder is SeriesHeaderViewHolder && item is SeasonItem) {
            onBind(viewHolder, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_series_header, parent, false)
        // The id looked up last is the one reported when a required view is missing
        var missingId = R.id.episode_count
        // Each lookup runs only if the one before it succeeded, and missingId is advanced before
        // each one. For example, if episode_count and episode_loading are found but info_container
        // is not, the chain stops with missingId equal to info_container's id.
        val episodeCount = ViewLookup.findChildViewById(R.id.episode_count, view) as DelayedMarqueeTextView?
        if (episodeCount != null) {
            missingId = R.id.episode_loading
            val episodeLoading = ViewLookup.findChildViewById(R.id.episode_loading, view) as ShimmerFrameLayout?
            if (episodeLoading != null) {
                missingId = R.id.info_container
                val infoContainer = ViewLookup.findChildViewById(R.id.info_container, view) as ConstraintLayout?
                if (infoContainer != null) {
                    missingId = R.id.newly_added
                    val newlyAdded = ViewLookup.findChildViewById(R.id.newly_added, view)
                    if (newlyAdded != null) {
                        missingId = R.id.season_name
                        val seasonName = ViewLookup.findChildViewById(R.id.season_name, view) as DelayedMarqueeTextView?
                        if (seasonName != null) {
                            missingId = R.id.series_header_guide_line
                            val guideLine = ViewLookup.findChildViewById(R.id.series_header_guide_line, view) as Guideline?
                            if (guideLine != null) {
                                // The inflated root is cast to FrameLayout, so the layout's root
                                // element must be a FrameLayout or this cast throws.
                                val binding = SeriesHeaderBinding(
                                    view as FrameLayout,
                                    episodeCount,
                                    episodeLoading,
                                    infoContainer,
                                    newlyAdded,
                                    seasonName,
                                    guideLine
                                )
                                return SeriesHeaderViewHolder(binding)
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when some lookup returned null. getResourceName turns the
        // recorded id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is SeriesHeaderViewHolder) {
            // This mirrors onBindViewHolder: a holder of another type is ignored.
            onUnbind(viewHolder)
        }
    }

    class SeriesHeaderViewHolder(val binding: SeriesHeaderBinding) : ViewHolder(binding.root) {
        /**
         * Returns the episode count view so the caller can keep working with it after the text is
         * set.
         */
        fun bindConfig(config: CachedConfig): DelayedMarqueeTextView {
            if (config.isNewlyAdded) {
                binding.newlyAdded.fadeIn()
            } else {
                // Hiding passes an explicit 300, while showing uses fadeIn's default argument.
                binding.newlyAdded.fadeOut(300)
            }

            binding.episodeCount.apply {
                text =
                    buildString {
                        append(config.episodeCount)
                        append(" ")
                        append(resources.getString(R.string.episodes))
                    }
            }

            return binding.episodeCount
        }

        fun toggleLoading(show: Boolean) {
            // show=true fades the shimmer in and the count out, and show=false swaps the roles.
            // crossFade always gets the view to show first.
            val showView = if (show) binding.episodeLoading else binding.episodeCount
            val fadeOutView = if (show) binding.episodeCount else binding.episodeLoading
            crossFade(showView, fadeOutView)
        }
    }
}
