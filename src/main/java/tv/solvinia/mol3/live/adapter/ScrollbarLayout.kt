/*
 * Draws a custom scrollbar thumb beside a list. updateScrollbar sizes the thumb from the item
 * count and the list height and stores a pixels-per-position ratio. scrollToPosition then uses
 * that ratio to move the thumb to the selected item. updateScrollbar must run first, because the
 * ratio and the item count that scrollToPosition relies on are only set there.
 */
package tv.solvinia.mol3.live.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import kotlin.math.max
import kotlin.math.min
import tv.solvinia.mol3.real3.R

class ScrollbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val scrollbar: View by lazy {
        findViewById(R.id.scroll)
    }

    private val animator: ValueAnimator by lazy {
        ValueAnimator().apply {
            addUpdateListener { scrollbar.y = it.animatedValue as Float }
            duration = 50
        }
    }

    private val minItemHeight: Int by lazy {
        resources.getDimensionPixelOffset(R.dimen.live_classic_item_layout_height)
    }

    private var thumbHeight = 0
    private var scrollRatio = 0f
    private var itemCount = 0

    private var currentPosition: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_scrollbar, this)

        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                scrollbar.requestLayout()
                scrollbar.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        scrollbar.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun updateScrollbar(itemCount: Int, rvMeasuredHeight: Int) {
        this.itemCount = itemCount
        val pageSize = 10
        val totalPage = max(itemCount - pageSize - 1, 0)

        // Example with 31 items, a 600 px list and a 60 px minimum item height: totalPage is 20
        // and pageCount is 3. The division and multiplication run before the subtraction, so min
        // is 600 - 20 * 20 = 200 and the thumb is 200 px tall. scrollRatio then comes out as (600
        // - 200) / 20 = 20.
        val thumbHeight = if (totalPage <= 0) {
            0
        } else {
            val pageCount = totalPage / pageSize.toFloat() + 1
            val min = rvMeasuredHeight - minItemHeight / pageCount * totalPage.toFloat()
            max(minItemHeight, min.toInt())
        }

        this.thumbHeight = thumbHeight
        this.scrollRatio = if (totalPage > 0) {
            (rvMeasuredHeight.toFloat() - thumbHeight) / totalPage
        } else {
            0f
        }

        val param = scrollbar.layoutParams
        param.height = this.thumbHeight
        scrollbar.layoutParams = param
    }

    fun scrollToPosition(pos: Int, bInit: Boolean) {
        val isForward = (currentPosition == itemCount - 1 && pos == 0)
        val isBackward = (currentPosition == 0 && pos == itemCount - 1)

        val pageSize = 5
        // The thumb stays at the top for the first five positions and stops at itemCount - 11.
        // With the numbers above, pos 12 gives 7 * 20 = 140 px, and pos 30 is clamped to 20 * 20 =
        // 400 px, the bottom of the 600 px track.
        val rangePos = min(max(pos - pageSize, 0), itemCount - 10 - 1)
        val positionY = rangePos * scrollRatio
        currentPosition = pos

        if (positionY != scrollbar.y) {
            val isWrapping = isForward || isBackward
            // Wrapping between the first and last item, or a call with bInit false, cancels any
            // running animation and jumps straight there; other moves animate over 50 ms.
            if (isWrapping || !bInit) {
                animator.cancel()
                scrollbar.y = positionY
            } else {
                with(animator) {
                    setFloatValues(scrollbar.y, positionY)
                    start()
                }
            }
        }
    }
}
