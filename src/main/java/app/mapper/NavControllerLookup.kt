package app.mapper

import android.view.View
import androidx.navigation.NavController
import java.lang.ref.WeakReference

/**
 * Reads the NavController a navigation host stored on a view, or null when the view holds none.
 */
class NavControllerLookup private constructor() : (View) -> NavController? {
    override fun invoke(view: View): NavController? {
        // The host may store the controller itself or a weak reference to it.
        return when (val tag = view.getTag(androidx.navigation.R.id.nav_controller_view_tag)) {
            is WeakReference<*> -> tag.get() as NavController?
            is NavController -> tag
            else -> null
        }
    }

    companion object {
        @JvmField
        val INSTANCE = NavControllerLookup()
    }
}
