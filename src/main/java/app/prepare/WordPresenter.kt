/*
 * Presents Word items as RankingInfo rows. On bind it writes each word's query into the tertiary
 * text view, and on unbind it clears that text.
 */
package app.prepare

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.mapper.RankingInfo
import tv.solvinia.mol3.universalsearch.model.Word

@Suppress("MemberVisibilityCanBePrivate")
internal class WordPresenter : Presenter() {

    internal class WordViewHolder(val binding: RankingInfo) :
        Presenter.ViewHolder(binding.root)

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        /**
         * For any other holder or item type, binding does nothing, and the row keeps whatever text
         * it had.
         */
        if (viewHolder is WordViewHolder && item is Word) {
            viewHolder.binding.apply {
                (tertiary as TextView).text = item.query
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return WordViewHolder(
            RankingInfo.inflateSearch(
                LayoutInflater.from(parent.context),
                parent
            )
        )
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        // Clearing the text on unbind keeps a reused holder from showing the previous query.
        if (viewHolder is WordViewHolder) {
            viewHolder.binding.apply {
                (tertiary as TextView).text = null
            }
        }
    }

}
