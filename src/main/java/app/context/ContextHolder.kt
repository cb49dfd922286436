package app.context

import android.content.Context
import android.view.View
import androidx.leanback.graphics.ColorOverlayDimmer

/**
 * Holds a screen's application context, and the dim level of a dock: [setTarget] sets the level
 * (1 active, 0 dimmed, with the theme's dim amounts) and [applyTo] shows it on a view.
 */
class ContextHolder private constructor(val context: Context) {
    private val dimmer = ColorOverlayDimmer.createDefault(context)

    fun setTarget(level: Float) {
        dimmer.setActiveLevel(level)
    }

    fun applyTo(view: View) {
        view.alpha = 1f - dimmer.alphaFloat
    }

    companion object {
        fun from(context: Context): ContextHolder = ContextHolder(context.applicationContext)
    }
}
