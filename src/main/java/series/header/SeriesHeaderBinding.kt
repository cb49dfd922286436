package series.header

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.facebook.shimmer.ShimmerFrameLayout
import tv.solvinia.mol3.live.DelayedMarqueeTextView

/** The views of one season row (layout presenter_series_header). */
class SeriesHeaderBinding(
    val root: FrameLayout,
    val episodeCount: DelayedMarqueeTextView,
    val episodeLoading: ShimmerFrameLayout,
    val infoContainer: ConstraintLayout,
    val newlyAdded: View,
    val titleView: DelayedMarqueeTextView,
    val guideLine: Guideline,
)
