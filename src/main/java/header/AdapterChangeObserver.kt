/*
 * Clears the decoration's cached sticky header whenever the adapter reports a full data change.
 */
package header

import androidx.recyclerview.widget.RecyclerView

class AdapterChangeObserver(val myDecoration: PageHeaderDecoration) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        myDecoration._pageStickyHeader = null
    }
}
