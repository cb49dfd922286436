package dim

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.leanback.graphics.ColorOverlayDimmer

/** Dims views with the theme's overlay colour; level 1 is fully active (undimmed), 0 fully dimmed. */
class ViewDimmer private constructor(private val dimmer: ColorOverlayDimmer) {
    fun setLevel(level: Float) {
        dimmer.setActiveLevel(level)
    }

    fun setAlpha(level: Float) = setLevel(level)

    /** Lays the dimmer's current overlay colour over [view]. */
    fun applyToView(view: View) {
        view.foreground = ColorDrawable(dimmer.paint.color)
    }

    fun applyTo(view: View) = applyToView(view)

    fun attach(view: View) = applyToView(view)

    companion object {
        @JvmStatic
        fun create(context: Context): ViewDimmer = ViewDimmer(ColorOverlayDimmer.createDefault(context))
    }
}
