/*
 * Leanback presenter for series episode cards. onCreateViewHolder inflates the card layout,
 * resolves every child view into a ConnectLayoutBinding and wraps it in a holder whose focus
 * changes go to FocusChangeHandler. Binding an Episode hands the holder and episode to the
 * constructor callback, and this class writes no episode fields itself; any other item shows the
 * shimmer placeholder instead. onUnbindViewHolder returns a recycled card to a neutral state:
 * animations stopped, placeholder hidden, payload shown, and texts, image and progress cleared.
 */
package series.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import app.alarm.ui.FocusChangeHandler
import app.util4.fadeIn
import binding.ConnectLayoutBinding
import com.facebook.shimmer.ShimmerFrameLayout
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Episode
import viewbinding.ViewFinder
import vod.grid.GridItemPresenterBase

/**
 * episodeClickListener is invoked from onBindViewHolder for every Episode item, not from a click
 * handler here.
 */
class SeriesEpisodePresenter(val episodeClickListener: (SeriesEpisodeHolder, Episode?) -> Unit) : GridItemPresenterBase() {

    class SeriesEpisodeHolder(val binding: ConnectLayoutBinding) : Presenter.ViewHolder(binding.root) {
        init {
            view.onFocusChangeListener = FocusChangeHandler(this, 14)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup) : Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.presenter_series_episode, parent, false)
        // Id of the child view being looked up, reported if it is missing
        var missingId = R.id.poster_container
        // Views are looked up in a fixed order; missingId is advanced before each lookup so it
        // always names the view that failed.
        val posterContainer = ViewFinder.findChildViewById(R.id.poster_container, view) as CardView?
        if (posterContainer != null) {
            missingId = R.id.series_episode_breadcrumb
            val breadcrumb = ViewFinder.findChildViewById(R.id.series_episode_breadcrumb, view) as TextView?
            if (breadcrumb != null) {
                missingId = R.id.series_episode_history_progress
                val historyProgress = ViewFinder.findChildViewById(R.id.series_episode_history_progress, view) as ProgressBar?
                if (historyProgress != null) {
                    missingId = R.id.series_episode_overview_description
                    val overviewDescription = ViewFinder.findChildViewById(R.id.series_episode_overview_description, view) as TextView?
                    if (overviewDescription != null) {
                        missingId = R.id.series_episode_overview_title
                        val overviewTitle = ViewFinder.findChildViewById(R.id.series_episode_overview_title, view) as TextView?
                        if (overviewTitle != null) {
                            missingId = R.id.series_episode_payload_container
                            val payloadContainer = ViewFinder.findChildViewById(R.id.series_episode_payload_container, view) as ConstraintLayout?
                            if (payloadContainer != null) {
                                missingId = R.id.series_episode_poster
                                val poster = ViewFinder.findChildViewById(R.id.series_episode_poster, view) as AppCompatImageView?
                                if (poster != null) {
                                    missingId = R.id.series_episode_rating
                                    val rating = ViewFinder.findChildViewById(R.id.series_episode_rating, view) as TextView?
                                    if (rating != null) {
                                        missingId = R.id.series_episode_shimmer_container
                                        val shimmerContainer = ViewFinder.findChildViewById(R.id.series_episode_shimmer_container, view) as ShimmerFrameLayout?
                                        if (shimmerContainer != null) {
                                            // Reached only when all nine children were found; the
                                            // root must be a FrameLayout or the cast throws.
                                            val binding = ConnectLayoutBinding(view as FrameLayout, posterContainer, breadcrumb,
                                                    historyProgress, overviewDescription, overviewTitle, payloadContainer,
                                                    poster, rating, shimmerContainer)
                                            return SeriesEpisodeHolder(binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any missing child lands here. For example, if the rating view is absent the message
        // carries the resource name of series_episode_rating, and the views after it are never
        // looked up.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        // Holders from other presenters are ignored.
        if (viewHolder !is SeriesEpisodeHolder) {
            return
        }

        // A non-Episode item, including null, is treated as still loading: the payload is hidden
        // and the shimmer fades in.
        if (item is Episode) {
            episodeClickListener(viewHolder, item)
        } else {
            viewHolder.binding.payloadContainer.visibility = View.GONE
            viewHolder.binding.shimmerContainer.fadeIn()
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder !is SeriesEpisodeHolder) {
            return
        }

        // Resets everything bind may have changed, so the next bind starts from a visible payload
        // with no stale data.
        viewHolder.binding.apply {
            shimmerContainer.let {
                // Pending fades are cancelled first so a running animation cannot keep changing
                // alpha after the reset.
                it.animate().cancel()
                // Only a visible or partly faded shimmer is touched; one already INVISIBLE with
                // full alpha keeps that state.
                if (it.visibility == View.VISIBLE || it.alpha != 1f) {
                    it.alpha = 1f
                    it.visibility = View.GONE
                }
            }

            payloadContainer.let {
                it.animate().cancel()
                // Any hidden or faded payload is forced back to fully opaque and VISIBLE, undoing
                // the bind-time GONE.
                if (it.visibility != View.VISIBLE || it.alpha != 1f) {
                    it.alpha = 1f
                    it.visibility = View.VISIBLE
                }
            }

            // Breadcrumb and rating stay hidden unless a later bind shows them again.
            breadcrumb.text = null
            breadcrumb.visibility = View.GONE

            poster.setImageDrawable(null)

            rating.text = null
            rating.visibility = View.GONE

            overviewDescription.text = null
            overviewTitle.text = null

            historyProgress.let {
                // Zeroing max as well as progress leaves no stale history bar, and the bar stays
                // hidden until shown again.
                it.max = 0
                it.progress = 0
                it.visibility = View.GONE
            }
        }
    }
}
