/*
 * Shows a programme's progress as a bar inside a track. The filled part is a child view whose
 * width is set to a fraction of this view's measured width. setTimeRange converts times to whole
 * minutes and then calls setProgressAnimated. That call resizes the child either at once or
 * through a one-second ValueAnimator, which updates the width each frame through the companion
 * function.
 */
package tv.solvinia.mol3.live.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import tv.solvinia.mol3.real3.R

class EpgProgressView : FrameLayout {

    private var max: Int = 1
    private var progress: Int = 0

    private val valueViewLazy by lazy { findViewById<View>(R.id.live_epg_progress_value) }
    private val valueView: View
        get() = valueViewLazy

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.layout_epg_progress_view, this, true)
    }

    /**
     * For example, start 10:00, end 11:00 and now 10:15 give a max of 60 and a progress of 15. A
     * time past the end fills the bar, and a time at or before the start empties it.
     */
    fun setTimeRange(startTime: Long, endTime: Long, currTime: Long, animate: Boolean) {
        val sMin = startTime / 60000
        val eMin = endTime / 60000
        var cMin = currTime / 60000

        setMax((eMin - sMin).toInt())

        val progress = if (cMin > eMin) {
            max
        } else if (cMin <= sMin) {
            0
        } else {
            cMin -= sMin
            cMin.toInt()
        }

        setProgressAnimated(progress, animate)
    }

    fun getMax(): Int = max

    fun getProgress(): Int = progress

    /**
     * This resets the stored progress but does not resize the bar, so a setProgress or
     * setProgressAnimated call should follow.
     */
    fun setMax(max: Int) {
        this.max = max
        this.progress = 0
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        setProgressAnimated(progress, false)
    }

    fun setProgressAnimated(progress: Int, animate: Boolean) {
        // Uses measuredWidth, so before the first measure pass the width is 0 and the bar stays
        // empty.
        val v = progress.toFloat() / max.toFloat()
        val ptr = measuredWidth
        val valWidth = (ptr * v).toInt()
        val curParams = valueView.layoutParams
        // The cast requires the value view's parent in the inflated layout to be a RelativeLayout.
        val newParams = curParams as RelativeLayout.LayoutParams

        if (animate) {
            // Animates from the bar's current width to the target, so repeated calls continue from
            // wherever the bar is.
            val animator = ValueAnimator.ofInt(newParams.width, valWidth)
            animator.addUpdateListener { updateValueWidth(this, it) }
            animator.duration = 1000
            animator.start()
        } else {
            newParams.width = valWidth
            valueView.layoutParams = newParams
        }

        // The stored progress changes at once, even while the animation is still running.
        this.progress = progress
    }

    companion object {

        /**
         * The update listener for the animation, which copies each animated width into the value
         * view's layout params.
         */
        fun updateValueWidth(owner: EpgProgressView, animator: ValueAnimator) {
            val value = animator.animatedValue as Int
            val curParams = owner.valueView.layoutParams
            curParams.width = value
            owner.valueView.layoutParams = curParams
        }
    }
}
