package app.tasks

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/**
 * Drawable loading that resolves theme attributes inside the drawable against the given theme.
 * The nested holders are the names different screens load through; all of them load the same way.
 */
object ResourceCompat {
    /** Scratch value for resource look-ups, one per thread. */
    @JvmField
    val tempTypedValue: ThreadLocal<TypedValue> = ThreadLocal()

    @JvmField
    val typedValue: ThreadLocal<TypedValue> = tempTypedValue

    @JvmStatic
    fun getDrawable(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
        ResourcesCompat.getDrawable(resources, id, theme)

    object DrawableLoader {
        @JvmStatic
        fun getDrawable(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
            ResourceCompat.getDrawable(resources, id, theme)

        @JvmStatic
        fun load(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
            ResourceCompat.getDrawable(resources, id, theme)
    }

    object IconUtils {
        @JvmStatic
        fun getDrawable(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
            ResourceCompat.getDrawable(resources, id, theme)
    }

    object Impl {
        @JvmStatic
        fun getDrawable(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
            ResourceCompat.getDrawable(resources, id, theme)
    }

    object Drawables {
        @JvmStatic
        fun getDrawable(resources: Resources, @DrawableRes id: Int, theme: Resources.Theme?): Drawable? =
            ResourceCompat.getDrawable(resources, id, theme)
    }
}
