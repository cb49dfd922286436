package app.mapper

import android.view.View
import views.ViewLookup

/** Finds a child view of a binding's root by id; null when there is none. */
fun findChildViewById(id: Int, rootView: View?): View? = ViewLookup.findChildViewById(id, rootView)
