package views

import android.view.View
import android.view.ViewGroup

/**
 * Finds a view binding's child views: each direct child of the root is searched in turn, the root
 * itself is not matched. Returns null when the root is not a ViewGroup or no child has the id.
 */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View?): View? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (i in 0 until rootView.childCount) {
            val found = rootView.getChildAt(i).findViewById<View>(id)
            if (found != null) {
                return found
            }
        }
        return null
    }

    @JvmStatic
    fun findChildById(id: Int, rootView: View?): View? = findChildViewById(id, rootView)

    @JvmStatic
    fun findChildView(id: Int, rootView: View?): View? = findChildViewById(id, rootView)
}
