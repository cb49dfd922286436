/*
 * Shows subtitle search results in a Leanback list. onCreateViewHolder inflates the row, checks
 * that the contents and rating text views exist, and wraps them in a SubtitleViewHolder; a missing
 * view throws an exception naming its resource. Binding writes the rating and the name only when
 * both the holder and the item have the expected types.
 */
package subtitle

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.mapper.ItemHolder
import java.io.File
import tv.solvinia.mol3.real3.R
import tv.solvinia.onlinesubtitles.Subtitle

class SubtitlePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context

        val view = LayoutInflater.from(context)
            .inflate(R.layout.presenter_online_subtitle_search_result, parent, false)
        // missingId is moved forward before each lookup, so the exception names the view that was
        // not found.
        var missingId = R.id.contents
        val contents = view.findViewById<TextView>(R.id.contents)
        if (contents != null) {
            missingId = R.id.rating
            val rating = view.findViewById<TextView>(R.id.rating)
            if (rating != null) {
                val holder = ItemHolder(view as LinearLayout, 16, contents, rating)

                return SubtitleViewHolder(holder)
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder, item: Any?) {
        // Holders or items of any other type are ignored without error.
        if (holder !is SubtitleViewHolder || item !is Subtitle) {
            return
        }
        holder.bind(item)
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder) {
        if (holder is SubtitleViewHolder) {
            holder.unbind()
        }
    }

    class SubtitleViewHolder(private val binding: ItemHolder) :
        Presenter.ViewHolder(binding.primary as LinearLayout) {

        /**
         * A rating of 7 shows as "7/10" when File.separator is "/", and the name is given a
         * trailing space.
         */
        fun bind(subtitle: Subtitle) {
            (binding.tertiary as TextView).text = subtitle.rating.toString() + File.separator + 10
            (binding.secondary as TextView).text = subtitle.fillName + " "
        }

        /**
         * Unbinding changes nothing, so the row keeps its last texts until it is bound again.
         */
        fun unbind() {
        }
    }

}
