package lorledor

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.leanback.app.g_2
import androidx.leanback.widget.y0_2
import androidx.navigation.fragment.NavHostFragment

abstract class BaseBrowseFragment2 : g_2(),
    KeyEventReceiver {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        h()
    }

    /**
     * A NavHostFragment is never asked itself. Only its direct children are asked, before later
     * siblings. The first true stops the search.
     */
    final override fun onKeyEvent(event: KeyEvent): Boolean {
        childFragmentManager.I().forEach {
            when {
                it is NavHostFragment -> {
                    it.childFragmentManager.I().forEach { child ->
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
     * Uses the same search order as onKeyEvent, stopping at the first child that reports an active
     * child.
     */
    override fun hasActiveChild(): Boolean {
        childFragmentManager.I().forEach {
            when {
                it is NavHostFragment -> {
                    it.childFragmentManager.I().forEach { child ->
                        if (child is KeyEventReceiver && child.hasActiveChild()) return true
                    }
                }
                it is KeyEventReceiver && it.hasActiveChild() -> return true
            }
        }
        return false
    }

    /**
     * Returns the first matching index. It returns -1 when g is null or no y0_2 row has this id.
     */
    fun indexOfRowId(rowId: Long): Int {
        g?.also {
            for (index in 0 until it.d()) {
                val row = it.a(index)
                if (row is y0_2 && row.a() == rowId) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * This gives the same answer as indexOfRowId(rowId) >= 0.
     */
    fun containsRowId(rowId: Long): Boolean {
        g?.also {
            for (index in 0 until it.d()) {
                val row = it.a(index)
                if (row is y0_2 && row.a() == rowId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * A null row gives -1.
     */
    fun findRowIndex(row: y0_2?): Int {
        return row?.a()?.let { indexOfRowId(it) } ?: -1
    }
}
