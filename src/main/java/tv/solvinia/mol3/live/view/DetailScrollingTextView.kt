package tv.solvinia.mol3.live.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView

/**
 * A detail text that scrolls its content with a Scroller; ScrollFinishRunnable watches a running
 * scroll on scrollHandler and clears isScrolling once it has ended.
 */
class DetailScrollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    @JvmField
    val scroller = Scroller(context)

    @JvmField
    val scrollHandler = Handler(Looper.getMainLooper())

    var isScrolling = false
        private set

    init {
        setScroller(scroller)
    }

    companion object {
        @JvmStatic
        fun setScrolling(view: DetailScrollingTextView, scrolling: Boolean) {
            view.isScrolling = scrolling
        }
    }
}
