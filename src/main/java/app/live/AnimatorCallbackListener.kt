/*
 * Adapts two Kotlin function values to Animator.AnimatorListener: the end function runs on
 * onAnimationEnd, the cancel function on onAnimationCancel, and start and repeat events are
 * ignored.
 */
package app.live

import android.animation.Animator

class AnimatorCallbackListener(
    val onEnd: Function1<Animator, Unit>,
    val onCancel: Function1<Animator, Unit>
) : Animator.AnimatorListener
{
    public override fun onAnimationCancel(animator: Animator)
    {
        this.onCancel.invoke(animator)
    }

    public override fun onAnimationEnd(animator: Animator)
    {
        this.onEnd.invoke(animator)
    }

    override fun onAnimationRepeat(animator: Animator) { }


    public override fun onAnimationStart(animator: Animator) { }
}
