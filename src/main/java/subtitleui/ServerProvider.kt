/*
 * Leanback presenter that fills one text view per row: creation inflates the language-choice row
 * layout and wraps it in a SummaryBinding, binding writes a SearchType's title resource into it,
 * and unbinding blanks it.
 */
package subtitleui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBindings
import binding.SummaryBinding
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.vod.ui.dravabex.model.SearchType

/**
 * Shows one way to search online subtitles (by the stream's TMDB id, or by text) as a row with its
 * title, in the same row layout as the language choice.
 */
class ServerProvider : Presenter() {

    class ViewHolder(
        val binding: SummaryBinding
    ) : Presenter.ViewHolder(binding.container)

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.presenter_online_subtitle_choose_language, parent, false)
        val container = view as LinearLayoutCompat
        /**
         * The title view is looked up by an id from the firebase R class; if the layout lacks it,
         * creation fails with a NullPointerException naming that id.
         */
        val textView = ViewBindings.findChildViewById<AppCompatTextView>(view, com.google.firebase.R.id.title)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(com.google.firebase.R.id.title)
            )
        return ViewHolder(SummaryBinding(container, textView, 0))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Holders made by another presenter are left untouched.
        if (viewHolder !is ViewHolder) {
            return
        }
        // Items that are not a SearchType leave the row's previous text in place.
        val searchType = item as? SearchType ?: return
        viewHolder.binding.textView.setText(searchType.titleRes)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder !is ViewHolder) {
            return
        }
        viewHolder.binding.textView.text = ""
    }
}
