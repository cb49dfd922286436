/*
 * A Leanback presenter that shows each language Attribute as one text row. onCreateViewHolder
 * inflates the row layout and wraps its container and title text view in a SummaryBinding.
 * onBindViewHolder writes the attribute's native name into that text view, and onUnbindViewHolder
 * blanks it. Holders of any other type are ignored.
 */
package app.subtitle

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.util2.CommonUtils
import binding.SummaryBinding
import tv.solvinia.mol3.dravaBex.language.Attribute
import tv.solvinia.mol3.real3.R

class ChooseLanguagePresenter : Presenter() {

    class ViewHolder(
        val binding: SummaryBinding
    ) : Presenter.ViewHolder(binding.container)

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        if (viewHolder !is ViewHolder) {
            return
        }
        /**
         * Items that are not an Attribute, including null, leave the row's current text unchanged.
         */
        val attribute = item as? Attribute ?: return

        viewHolder.binding.textView.text = attribute.nativeName
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder !is ViewHolder) {
            return
        }
        // Clearing the text keeps a recycled row from briefly showing the previous language.
        viewHolder.binding.textView.text = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(
            parent,
            R.layout.presenter_online_subtitle_choose_language,
            parent,
            false,
        )
        // This cast assumes the layout root is a LinearLayoutCompat; any other root throws
        // ClassCastException.
        val container = view as LinearLayoutCompat
        // A missing title view fails at once, naming the resource, instead of building a binding
        // around null.
        val textView = CommonUtils.findChildViewById(com.google.firebase.R.id.title, view) as AppCompatTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(com.google.firebase.R.id.title)
            )
        return ViewHolder(SummaryBinding(container, textView, 0))
    }
}
