/*
 * Renders a watch-history entry as a progress bar, a season/episode label and a remaining-time
 * line. Items arrive wrapped in the HistoryState sealed class. Enabled carries a History to draw,
 * while DisabledState and unbinding both go through HistoryViewHolder.reset, which empties and
 * hides all three views. Bind and reset cast primaryView to ProgressBar and secondaryView and
 * tertiaryView to text views, so the binding built in onCreateViewHolder must hold those types in
 * those slots.
 */
package app.presenters

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.PresenterViews
import app.util4.AppUtils.formatDuration
import lookup.ViewFinder
import pool.CaptionSettingRadioButtonBinding
import tv.solvinia.settings.R
import tv.solvinia.stream.model.History

class HistoryPresenter : Presenter() {

    sealed class HistoryState {
        data class Enabled(val history: History) : HistoryState()
        object DisabledState : HistoryState()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // The item is checked before the holder; a mismatch in either returns without touching the
        // views.
        val state: HistoryState = item as? HistoryState ?: return
        val holder: HistoryViewHolder = viewHolder as? HistoryViewHolder ?: return
        val binding: CaptionSettingRadioButtonBinding = holder.binding

        when (state) {
            is HistoryState.Enabled -> {
                val history = state.history
                val progressBar: ProgressBar = binding.primaryView as ProgressBar
                // Max and progress both come from the History, so the bar shows position as a
                // share of duration. For example, duration 3600 and position 900 fill a quarter of
                // the bar.
                progressBar.max = history.duration.toInt()
                progressBar.progress = history.position.toInt()
                progressBar.isVisible = true

                (binding.tertiaryView as AppCompatTextView).apply {
                    // A value of -1 means the number is absent. Season 2 with episode 5 gives the
                    // short season string, 2, a colon, the short episode string and 5. An episode
                    // without a season drops the season part and the colon, and when both are -1
                    // the string is empty and the view is hidden.
                    val space = buildString {
                        if (history.seasonNumber != -1) {
                            append(context.getString(R.string.short_season))
                            append(history.seasonNumber)
                        }
                        if (history.episodeNumber != -1) {
                            if (history.seasonNumber != -1) {
                                append(":")
                            }
                            append(context.getString(R.string.short_episode))
                            append(history.episodeNumber)
                        }
                    }
                    text = space
                    isVisible = !TextUtils.isEmpty(space)
                }

                // For example, duration 3600 and position 900 leave 2700. If the entry is not
                // resumable, or the position has reached or passed the duration, -1 is passed to
                // formatDuration instead.
                val remain: Long = history.duration - history.position
                (binding.secondaryView as AppCompatTextView).apply {
                    text = buildString {
                        append(formatDuration(resources, if (history.isResumable && remain > 0) remain else -1L))
                        append(" ")
                        append(resources.getString(tv.solvinia.mol3.real3.R.string.remaining))
                    }
                    isVisible = true
                }
            }
            HistoryState.DisabledState -> {
                // DisabledState draws nothing; it only clears the holder, so a recycled row keeps
                // no earlier progress.
                holder.reset()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = PresenterViews.inflate(
            parent, tv.solvinia.mol3.real3.R.layout.presenter_dashboard_row_history,
            parent, false
        )
        // id of the first child view that could not be found
        var missingId = tv.solvinia.mol3.real3.R.id.history_progressbar
        // missingId moves ahead of each lookup, so the exception names the first of the three
        // views that is absent.
        val progressBar = ViewFinder.findChildViewById(tv.solvinia.mol3.real3.R.id.history_progressbar, view) as ProgressBar?
        if (progressBar != null) {
            missingId = tv.solvinia.mol3.real3.R.id.history_remain
            val remainInfo = ViewFinder.findChildViewById(tv.solvinia.mol3.real3.R.id.history_remain, view) as AppCompatTextView?
            if (remainInfo != null) {
                missingId = tv.solvinia.mol3.real3.R.id.history_series
                val posterInfo = ViewFinder.findChildViewById(tv.solvinia.mol3.real3.R.id.history_series, view) as AppCompatTextView?
                if (posterInfo != null) {
                    val binding = CaptionSettingRadioButtonBinding(view as LinearLayoutCompat, progressBar, remainInfo, posterInfo, 9)
                    return HistoryViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder as? HistoryViewHolder)?.reset()
    }

    class HistoryViewHolder(val binding: CaptionSettingRadioButtonBinding) :
        RowPresenter.ViewHolder(binding.root as LinearLayoutCompat) {
        /**
         * Puts the row back to its empty state: max and progress at zero, both texts empty and all
         * three views hidden. Binding an Enabled state sets every one of these values again.
         */
        fun reset() {
            val progressBar = binding.primaryView as ProgressBar
            progressBar.max = 0
            progressBar.progress = 0
            progressBar.isVisible = false

            val posterInfo = binding.tertiaryView as AppCompatTextView
            posterInfo.text = null
            posterInfo.isVisible = false

            val remainInfo = binding.secondaryView as AppCompatTextView
            remainInfo.text = null
            remainInfo.isVisible = false
        }
    }
}
