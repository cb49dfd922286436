/*
 * Relays clicks on the menu's list to the menu's current itemClickListener, and does nothing when
 * it is null.
 */
package app.favorites

import android.view.View
import android.widget.AdapterView

internal class MenuItemClickForwarder(private val menu: FavoriteEditMenu) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        menu.itemClickListener?.onItemClick(parent, view, position, id)
    }
}
