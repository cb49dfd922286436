/*
 * A FrameLayout holding a single image inflated from R.layout.layout_more_notification, with the
 * drawable taken from an XML attribute. The root of that layout must be an AppCompatImageView, or
 * the cast throws.
 */
package tv.solvinia.mol3.vod.ui.core

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView

import binding.ImageBinding
import tv.solvinia.mol3.real3.R

class MoreNotificationLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    val binding: ImageBinding

    init {
        binding = LayoutInflater.from(context)
            .inflate(R.layout.layout_more_notification, this, false)
            .also { addView(it) }
            .run {
                if (this == null) {
                    throw NullPointerException("rootView")
                }
                ImageBinding(this as AppCompatImageView)
            }

        context
            .obtainStyledAttributes(attrs, R.styleable.MoreNotificationLayout)
            .apply {
                // Index 0 of R.styleable.MoreNotificationLayout; an unset attribute leaves no image.
                binding.imageView.setImageDrawable(getDrawable(0))
                recycle()
            }

        layoutTransition = LayoutTransition()
    }

    /**
     * Visibility is applied to the image only, not to the frame, and super is not called. Because
     * of the LayoutTransition set in init, showing or hiding animates the image inside the frame.
     */
    override fun setVisibility(visibility: Int) {
        binding.imageView.visibility = visibility
    }
}
