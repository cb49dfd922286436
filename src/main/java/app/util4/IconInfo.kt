/*
 * Describes an icon either by resource id or by drawable. The factory returns the theme background
 * alone, or layers an icon resource over that background with the size and inset from IconUtils,
 * centred.
 */
package app.util4

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import androidx.core.content.res.ResourcesCompat
import app.config.installer.InstallerManager
import app.screen.AppUtils

class IconInfo(val resId: Int = -1, val drawable: Drawable? = null) {
    /**
     * Resource id falls back to -1 when only a drawable is supplied.
     */
    constructor(drawable: Drawable?): this(-1, drawable)

    object IconFactory {

        fun buildIcon(context: Context, iconUtils: IconUtils?): IconInfo {
            val background = AppUtils.getThemeBackground(context)
            // The background alone is returned when the installer config exists or no icon data
            // was passed.
            return if (InstallerManager.configExists || iconUtils == null) {
                IconInfo(background)
            } else {
                // Overlay the icon centred on top of the themed background
                IconInfo(
                    drawable = LayerDrawable(
                        arrayOf(
                            background,
                            ResourcesCompat.getDrawable(context.resources, iconUtils.iconRes, context.theme)
                        )
                    ).apply {
                        // Layer 0 is the background and layer 1 the icon, so every adjustment
                        // targets index 1.
                        setLayerSize(1, iconUtils.size.first.toInt(), iconUtils.size.second.toInt())
                        setLayerInsetStart(1, iconUtils.inset)
                        setLayerGravity(1, Gravity.CENTER)
                    }
                )
            }
        }
    }
}
