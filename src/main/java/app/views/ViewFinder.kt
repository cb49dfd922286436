package app.views

import android.view.View
import views.ViewLookup

object ViewFinder {
    /** The child of [view] with [id]; see [ViewLookup.findChildViewById]. */
    @JvmStatic
    fun findChildById(id: Int, view: View?): View? = ViewLookup.findChildViewById(id, view)
}
