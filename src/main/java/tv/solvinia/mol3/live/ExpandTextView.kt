/*
 * Grows the view's height to fit its text, animating from zero over 500 ms whenever the text
 * layout's height changes. setExpandText collapses the view to zero height. The next layout pass
 * compares the measured text height with expandHeight, starts an animator that sets the layout
 * height on each frame, and stores the new height.
 */
package tv.solvinia.mol3.live

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A TextView that expands to fit the text. */
class ExpandTextView : AppCompatTextView {

    private var expandHeight = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Assigning layoutParams back is what requests a new layout; changing the height field alone
     * would not.
     */
    private fun setLayoutHeight(height: Int) {
        layoutParams.also {
            it.height = height
            layoutParams = it
        }
    }

    fun resetHeight() {
        expandHeight = 0
        setLayoutHeight(expandHeight)
    }

    companion object {
        fun updateHeightFromAnimator(view: ExpandTextView, animator: ValueAnimator) {
            val value = animator.animatedValue as Int
            view.setLayoutHeight(value)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Each animation frame lays the view out again, but expandHeight already equals the text
        // height by then, so no second animation starts. For example, text measuring 120 px
        // animates once from 0 to 120.
        if (layout?.height != expandHeight) {
            // 레이아웃 높이가 달라졌을 때 애니메이션 실행
            val animator = ValueAnimator.ofInt(0, layout.height).apply {
                duration = 500
                addUpdateListener { updateHeightFromAnimator(this@ExpandTextView, it) }
            }
            animator.start()

            // 레이아웃 높이 업데이트
            expandHeight = layout?.height ?: 0
        }
    }

    fun setExpandText(text: String) {
        setText(text)
        resetHeight()
    }
}
