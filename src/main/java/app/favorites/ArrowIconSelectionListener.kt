/*
 * Swaps the menu's arrow image whenever the list selection moves. The highlighted left arrow shows
 * only while the selected row equals the menu's lastPosition; every other row gets the plain
 * arrow.
 */
package app.favorites

import android.view.View
import android.widget.AdapterView
import tv.solvinia.mol3.real3.R

internal class ArrowIconSelectionListener(private val menu: FavoriteEditMenu) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The drawable is resolved against the menu's own resources and theme, so the menu must
        // still be attached to a context when selection changes.
        menu.arrowView.setImageDrawable(
            androidx.core.content.res.ResourcesCompat.getDrawable(
                menu.resources,
                if (position == menu.lastPosition) R.drawable.ic_fav_edit_left_arrow_selected else R.drawable.ic_fav_edit_left_arrow,
                menu.requireContext().theme
            )
        )
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
