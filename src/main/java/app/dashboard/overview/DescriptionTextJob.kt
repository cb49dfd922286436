/*
 * Fills the detail text frame from each loaded stream: each field view gets its text and is hidden
 * when its value is empty or equals the -1 marker, and the plot view has its fold state
 * recomputed. Streams without a payload are rendered from the empty detail, so the frame is reset
 * rather than left showing older values.
 */
package app.dashboard.overview

import android.text.TextUtils
import android.view.View
import app.ui.dialog.DispatchingClickListener
import app.util4.AppUtils
import binding.DetailTextBinding
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewFragment
import tv.solvinia.stream.model.Detail
import kotlin.math.roundToInt

class DescriptionTextJob(
    private val contentFlow: Flow<DashboardHostViewModel.LoadedStream>,
    private val frame: DetailTextBinding,
    private val fragment: DashboardOverviewFragment
) {
    suspend fun bind() {
        contentFlow.collectLatest { loadedStream ->
            val detail = if (loadedStream is DashboardHostViewModel.LoadedStream.PayloadLoadedStream) {
                loadedStream.detail
            } else {
                Detail.EMPTY
            }

            val releaseDate = detail.resolvedReleaseDate
            frame.footerText.visibility =
                if (!releaseDate.isNullOrEmpty()) View.VISIBLE else View.GONE
            // A null date is passed to the formatter as an empty string; in that case the view is
            // already hidden.
            frame.footerText.text = AppUtils.formatDateString(fragment.requireContext(), releaseDate ?: "")

            val plotText = detail.resolvedGenre
            // The icon appears only when both the release date and the genre text are present.
            frame.icon.visibility =
                if (!releaseDate.isNullOrEmpty() && !plotText.isNullOrEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            frame.actionText.visibility = if (!plotText.isNullOrEmpty()) View.VISIBLE else View.GONE
            frame.actionText.text = plotText

            frame.titleText.visibility =
                if (!TextUtils.isEmpty(detail.resolvedAge)) View.VISIBLE else View.GONE
            frame.titleText.text = detail.resolvedAge

            val userScore = detail.userScore
            frame.extraText.visibility =
                if (userScore == -1.0f) View.GONE else View.VISIBLE
            // Rounds to one decimal: 7.46 becomes 74.6, which rounds to 75, and 75 / 10.0 gives
            // 7.5.
            frame.extraText.text = ((10.0f * userScore).roundToInt() / 10.0).toString()

            val resolvedRating = detail.resolvedRating
            frame.infoText.visibility =
                if (resolvedRating == -1.0f) View.GONE else View.VISIBLE
            // Scales by ten and floors to a whole percent: a rating of 6.78 gives 67.8, which
            // floors to 67 and is shown as 67%.
            frame.infoText.text = Math.floor((10.0f * resolvedRating).toDouble()).roundToInt()
                .toString() + "%"

            val duration = detail.resolvedDuration
            frame.badgeText.visibility =
                if (duration == -1L) View.GONE else View.VISIBLE
            frame.badgeText.text = AppUtils.formatDuration(frame.badgeText.resources, duration)

            val plot = detail.plot
            // Only an exactly empty string hides this line; otherwise it shows the date-added
            // label followed by the plot value.
            val showDateAdded = plot != ""
            frame.subtitleText.visibility =
                if (!showDateAdded) View.GONE else View.VISIBLE
            frame.subtitleText.text =
                fragment.getString(R.string.date_added) + ": " + plot

            // The expandable text learns whether that extra line is visible before its fold state
            // is reapplied below.
            frame.expandableText.oneMoreFold = showDateAdded

            val resolvedPlot = detail.resolvedPlot
            val hasPlot = !resolvedPlot.isNullOrEmpty()
            if (hasPlot) {
                frame.expandableText.setText(resolvedPlot ?: "")

                // Each emission attaches a new listener that carries the current detail and
                // replaces the previous one.
                frame.expandableText.setOnClickListener(
                    DispatchingClickListener(15, detail, fragment)
                )

                // The fold state can only be computed once the view has been laid out.
                val expandableView = frame.expandableText
                if (expandableView.isLaidOut) {
                    expandableView.reapplyState()
                } else {
                    val laidOut = ViewCompat.isLaidOut(expandableView)
                    // If layout is still pending, the fold state is reapplied once on the next
                    // layout pass instead.
                    if (laidOut && !expandableView.isLayoutRequested) {
                        expandableView.reapplyState()
                    } else {
                        expandableView.addOnLayoutChangeListener(
                            object : View.OnLayoutChangeListener {
                                override fun onLayoutChange(
                                    view: View,
                                    left: Int,
                                    top: Int,
                                    right: Int,
                                    bottom: Int,
                                    oldLeft: Int,
                                    oldTop: Int,
                                    oldRight: Int,
                                    oldBottom: Int
                                ) {
                                    // Removing itself first limits the listener to a single run
                                    // per registration.
                                    view.removeOnLayoutChangeListener(this)
                                    expandableView.reapplyState()
                                }
                            }
                        )
                    }
                }
            }

            // With no plot the view is hidden, but its earlier text and click listener stay
            // attached.
            frame.expandableText.visibility =
                if (hasPlot) View.VISIBLE else View.GONE
        }
    }
}
