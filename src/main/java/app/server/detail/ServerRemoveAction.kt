/*
 * Removes the detail fragment's server from the category grid: it finds the ServerCategoryFragment
 * by tag, looks up the server's position, removes that item and notifies the adapter, then returns
 * focus to the grid.
 */
package app.server.detail

import app.server.ServerCategoryFragment
import app.cynolio.ItemGridAdapter

class ServerRemoveAction(val fragment: DetailFragment) : () -> Unit {
    override operator fun invoke() {
        // The category fragment must be registered under this tag in the same fragment manager; if
        // it is missing, the non-null cast throws.
        val categoryFragment =
            fragment.parentFragmentManager.findFragmentByTag("ServerCategoryFragment") as ServerCategoryFragment
        val server = fragment.server
        val adapter = categoryFragment.gridView.getAdapter() as ItemGridAdapter
        val position = categoryFragment.indexOfItem(server)
        adapter.removeItem(position)
        adapter.notifyItemRemoved(position)
        categoryFragment.gridView.requestFocus()
    }
}
