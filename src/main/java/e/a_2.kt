package e

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * Drawable loading under the short name the detail views call: AppCompatResources.getDrawable.
 */
object a_2 {
    @JvmStatic
    fun a(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
