/*
 * Serves as a base rows fragment that hands key events and active-child queries on to its child
 * fragments, and looks up rows in its adapter by row id. For a NavHostFragment child it looks one
 * level deeper. onKeyEvent and hasActiveChild walk the fragments in the same order and stop at the
 * first child that answers true. The three id lookups scan the adapter from index 0.
 */
package lorledor

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.Row
import androidx.navigation.fragment.NavHostFragment

abstract class BaseBrowseRowsFragment : RowsSupportFragment(),
    KeyEventReceiver {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupFocusRouting()
    }

    /**
     * Final, so subclasses cannot change the routing. A NavHostFragment's own child fragments are
     * asked in order, and any other child is asked directly if it is a KeyEventReceiver. The first
     * true answer ends the search, so later fragments never see an event that was already
     * consumed. False means no child handled it.
     */
    final override fun onKeyEvent(event: KeyEvent): Boolean {
        childFragmentManager.fragments.forEach {
            when {
                it is NavHostFragment -> {
                    it.childFragmentManager.fragments.forEach { child ->
                        if (child is KeyEventReceiver
                            && child.onKeyEvent(event)
                        ) return true
                    }
                }
                it is KeyEventReceiver
                    && it.onKeyEvent(event) -> return true
            }
        }
        return false
    }

    /**
     * Same walk as onKeyEvent but asks hasActiveChild instead. It returns true as soon as one
     * receiver reports an active child.
     */
    override fun hasActiveChild(): Boolean {
        childFragmentManager.fragments.forEach {
            when {
                it is NavHostFragment -> {
                    it.childFragmentManager.fragments.forEach { child ->
                        if (child is KeyEventReceiver && child.hasActiveChild()) return true
                    }
                }
                it is KeyEventReceiver && it.hasActiveChild() -> return true
            }
        }
        return false
    }

    /**
     * Returns the first matching index. It returns -1 when adapter is null or no Row row has this id.
     */
    fun indexOfRowId(rowId: Long): Int {
        adapter?.also {
            for (index in 0 until it.size()) {
                val row = it.get(index)
                // Items that are not a Row are skipped, so an adapter that mixes item types can
                // still be searched.
                if (row is Row && row.id == rowId) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Same scan as indexOfRowId, but returns true on the first match. A null or empty adapter
     * gives false.
     */
    fun containsRowId(rowId: Long): Boolean {
        adapter?.also {
            for (index in 0 until it.size()) {
                val row = it.get(index)
                if (row is Row && row.id == rowId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Matches by the row's id, not by identity, so any row with that id is found. A null row gives
     * -1.
     */
    fun findRowIndex(row: Row?): Int {
        return row?.id?.let { indexOfRowId(it) } ?: -1
    }
}
