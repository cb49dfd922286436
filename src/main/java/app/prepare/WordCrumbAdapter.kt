/*
 * Shows a fixed list of searchable crumbs as RankingInfo rows. Each row shows a crumb's query in
 * the tertiary view, and a click passes that crumb to the callback. The adapter never calls
 * notify, so a changed list needs a new adapter, as ParentStateBinder provides.
 */
package app.prepare

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.mapper.RankingInfo
import tv.solvinia.mol3.universalsearch.model.Searchable

internal class WordCrumbAdapter(
    val wordCrumbs: List<Searchable>,
    val onWordClicked: (Searchable) -> Unit
) :
    RecyclerView.Adapter<WordCrumbAdapter.WordCrumbViewHolder>() {
    internal class WordCrumbViewHolder(
        val binding: RankingInfo,
        val onWordClicked: (Searchable) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Binding only sets text, so each holder hides secondary and zeroes tertiary's padding
         * once, when it is created.
         */
        init {
            binding.apply {
                (secondary as View).isVisible = false
                (tertiary as View).apply {
                    setPadding(0, 0, 0, 0)
                }
            }
        }

        companion object {
            const val DEFAULT_TYPE = 0
        }
    }

    override fun getItemCount(): Int {
        return wordCrumbs.size
    }

    override fun onBindViewHolder(
        viewHolder: WordCrumbViewHolder,
        position: Int
    ) {
        val wordCrumb = wordCrumbs[position]
        // The listener captures the crumb at this position, so rebinding the holder replaces it
        // with the listener for the new crumb.
        viewHolder.itemView.setOnClickListener { viewHolder.onWordClicked(wordCrumb) }
        viewHolder.binding.apply {
            (tertiary as TextView).text = wordCrumb.query
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WordCrumbViewHolder {
        return WordCrumbViewHolder(
            RankingInfo.inflateSearch(
                LayoutInflater.from(parent.context),
                parent
            ),
            onWordClicked = onWordClicked
        )
    }

    override fun onViewRecycled(holder: WordCrumbViewHolder) {
        // Clearing the text keeps a recycled row from briefly showing a stale query before it is
        // bound again.
        super.onViewRecycled(holder)
        holder.binding.apply {
            (tertiary as TextView).text = null
        }
    }

}
