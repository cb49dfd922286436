/*
 * Fills the detail text views from each emitted load state, and uses Detail.EMPTY for any state
 * that is not loaded, so the views are always rebound rather than left with older values. Each
 * view's visibility follows whether its value is present. For score, rating and duration, a value
 * of -1 marks the value as absent. The expandable plot view also gets a click listener, and its
 * state is re-applied either at once or after its next layout pass.
 */
package app.search.detail

import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import app.ui.dialog.DispatchingClickListener
import app.util4.AppUtils
import binding.DetailTextBinding
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel
import tv.solvinia.mol3.vod.ui.search.StreamSearchOverviewFragment
import tv.solvinia.stream.model.Detail
import kotlin.math.roundToInt

class DescriptionTextBinder(
    private val stateFlow: Flow<StreamSearchHostViewModel.LoadState>,
    private val binding: DetailTextBinding,
    private val fragment: StreamSearchOverviewFragment
) {
    suspend fun bindDetail() {
        stateFlow.collect {
            // Loading and error states fall through to Detail.EMPTY, so the views are filled from
            // the empty detail.
            val detail = (it as? StreamSearchHostViewModel.LoadState.LoadedState)?.loadedDetail ?: Detail.EMPTY
            with(binding) {
                footerText.apply {
                    visibility = if (!detail.resolvedReleaseDate.isNullOrEmpty()) View.VISIBLE else View.GONE
                    // The text is set even when the view is hidden, and a null date is passed on
                    // as an empty string.
                    text = AppUtils.formatDateString(fragment.requireContext(), detail.resolvedReleaseDate ?: "")
                }
                // The icon is shown only when both the date and the genre views are shown.
                icon.visibility = if (!detail.resolvedReleaseDate.isNullOrEmpty() && !detail.resolvedGenre.isNullOrEmpty()) View.VISIBLE else View.GONE
                actionText.apply {
                    visibility = if (!detail.resolvedGenre.isNullOrEmpty()) View.VISIBLE else View.GONE
                    text = detail.resolvedGenre
                }
                titleText.apply {
                    visibility = if (TextUtils.isEmpty(detail.resolvedAge)) View.GONE else View.VISIBLE
                    text = detail.resolvedAge
                }
                extraText.apply {
                    visibility = if (detail.userScore != -1.0f) View.VISIBLE else View.GONE
                    // Rounds to one decimal place: a score of 7.46 gives roundToInt(74.6) = 75,
                    // and 75 / 10.0 gives "7.5".
                    text = ((10.0f * detail.userScore).roundToInt() / 10.0).toString()
                }
                infoText.apply {
                    visibility = if (detail.resolvedRating != -1.0f) View.VISIBLE else View.GONE
                    text = StringBuilder().apply {
                        val d = detail.resolvedRating
                        // The rating is scaled by ten and floored to a whole number: 7.46 gives
                        // floor(74.6) = 74, which is shown as "74%".
                        append(kotlin.math.floor((10f * d).toDouble()).roundToInt())
                        append("%")
                    }.toString()
                }
                badgeText.apply {
                    visibility = if (detail.resolvedDuration != -1L) View.VISIBLE else View.GONE
                    text = AppUtils.formatDuration(resources, detail.resolvedDuration)
                }
                subtitleText.apply {
                    // This check compares plot only with "". The resolvedPlot checks below also
                    // treat null as absent.
                    visibility = if (detail.plot != "") View.VISIBLE else View.GONE
                    text = fragment.getString(R.string.date_added) + ": " + detail.plot
                }
                // This flag is assigned on every emission, even when the plot block below is
                // skipped.
                expandableText.oneMoreFold = detail.plot != ""
                if (!detail.resolvedPlot.isNullOrEmpty()) {
                    expandableText.apply {
                        text = detail.resolvedPlot ?: ""
                        setOnClickListener(DispatchingClickListener(18, detail, fragment))
                        // If the view is already laid out, the state is re-applied now. Otherwise
                        // it waits for the next layout change.
                        if (isLaidOut) reapplyState()
                        else {
                            // Re-apply once the view has been laid out
                            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) reapplyState()
                            else addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                                    // The listener removes itself first, so each registration
                                    // calls reapplyState once instead of on every later layout
                                    // change.
                                    view.removeOnLayoutChangeListener(this)
                                    reapplyState()
                                }
                            })
                        }
                    }
                }
                // Visibility is set after the block. A missing plot therefore hides the view,
                // while its earlier text and click listener stay attached.
                expandableText.visibility = if (!detail.resolvedPlot.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
}
