/*
 * A FrameLayout that inflates the splash layout into itself and exposes its Lottie view and
 * progress bar. onDetachedFromWindow clears every listener added through
 * setLottieAnimatorListener, so they must be added again after reattaching.
 */
package tv.solvinia.mol3

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import tv.solvinia.mol3.real3.R

class SplashView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    val lottieView: LottieAnimationView
    val progressBar: ProgressBar

    /**
     * Used for XML inflation; passes 0, so no default style attribute applies.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.splash_view, this)
        lottieView = view.findViewById(R.id.lottie_animation_view_intro_splash_view)
        progressBar = view.findViewById(R.id.progress_bar_splash_view)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lottieView.removeAllAnimatorListeners()
    }

    fun setLottieAnimatorListener(listener: Animator.AnimatorListener) {
        lottieView.addAnimatorListener(listener)
    }
}
