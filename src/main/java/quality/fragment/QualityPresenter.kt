/*
 * Leanback presenter that shows each Quality as one text view holding its qualityName.
 * onCreateViewHolder inflates presenter_quality and wraps its root text view in an
 * AttributionBinding. The bind and unbind methods then write and clear the text through
 * binding.child.
 */
package quality.fragment

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.PresenterViews
import androidx.leanback.widget.Presenter
import h1.AttributionBinding
import tv.solvinia.mol3.real3.R
import tv.solvinia.stream.model.Quality

class QualityPresenter : Presenter() {

    class QualityViewHolder(val binding: AttributionBinding) : Presenter.ViewHolder(binding.root as AppCompatTextView)

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val v = PresenterViews.inflate(parent, R.layout.presenter_quality, parent, false)
            ?: throw NullPointerException("rootView")
        val textView = v as AppCompatTextView
        return QualityViewHolder(AttributionBinding(textView, textView, 13))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Holders or items of other types are ignored, so the view keeps its current text.
        if (viewHolder is QualityPresenter.QualityViewHolder) {
            if (item is Quality) {
                with(viewHolder.binding.child as AppCompatTextView) {
                    text = item.qualityName
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        if (viewHolder is QualityViewHolder) {
            with(viewHolder.binding.child as AppCompatTextView) {
                // Clearing the text keeps a recycled view from showing the old quality before its
                // next bind.
                text = ""
            }
        }
    }
}
