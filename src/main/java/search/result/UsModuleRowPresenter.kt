/*
 * Builds row view holders whose standard list-row view sits inside a loading layout with a
 * progress bar and a text view. It hands each bound or unbound UsModuleListRow to the supplied
 * callbacks.
 */
package search.result

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import tv.solvinia.mol3.real3.databinding.LayoutRowLoadingBinding
import vod.grid.DimmingGridRowPresenter

class UsModuleRowPresenter(
    rowHeight: Int,
    private val onBind: (LoadingViewHolder, UsModuleListRow) -> Unit,
    private val onUnbind: (LoadingViewHolder, UsModuleListRow) -> Unit
) : DimmingGridRowPresenter(rowHeight) {

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val binding = LayoutRowLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The superclass builds its row view with the loading layout's root as parent, and that
        // view is then added to the root, so the root wraps it.
        val rootHolder = super.createRowViewHolder(binding.root) as ListRowPresenter.ViewHolder
        binding.root.addView(rootHolder.view)
        return LoadingViewHolder(
            binding.root,
            rootHolder.gridView,
            this,
            binding.rowProgress,
            binding.rowEmptyText
        )
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        if (holder is LoadingViewHolder
            && item is UsModuleListRow) {
            onBind(holder, item)
        }
    }

    /**
     * onUnbind runs before the superclass unbind, so the row is read from the holder first.
     */
    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder?) {
        if (vh is LoadingViewHolder) {
            val row = vh.row
            if (row is UsModuleListRow) {
                onUnbind.invoke(vh, row)
            }
        }
        super.onUnbindRowViewHolder(vh)
    }
}
