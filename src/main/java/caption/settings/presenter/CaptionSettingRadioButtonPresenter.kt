/*
 * Builds and fills a caption-setting row with a title and a radio button that shows whether the
 * option is selected. onCreateViewHolder checks a guideline, the title and the radio button in
 * that order and wraps them in a CaptionSettingRadioButtonBinding kept by RadioButtonViewHolder.
 * onBindViewHolder sets the title and checked state from a RadioButtonItem, and onUnbindViewHolder
 * clears the title and unchecks the button.
 */
package caption.settings.presenter

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.mapper.findChildViewById
import pool.CaptionSettingRadioButtonBinding
import settings2.CaptionSettingItems.CaptionSettingItem.RadioButtonItem
import tv.solvinia.mol3.real3.R

class CaptionSettingRadioButtonPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_caption_setting_radio_button, parent, false)
        // ID reported when the view looked up last is missing
        var missingId = R.id.caption_setting_radio_button_horizontal_guide_line
        // Unlike the guide lines in the other presenters, this one is kept and passed to the
        // binding.
        val guideline = findChildViewById(R.id.caption_setting_radio_button_horizontal_guide_line, view) as Guideline?
        if (guideline != null) {
            missingId = R.id.caption_setting_radio_button_title
            val title = findChildViewById(R.id.caption_setting_radio_button_title, view) as AppCompatTextView?
            if (title != null) {
                missingId = R.id.caption_setting_radio_button_value
                val radioButton = findChildViewById(R.id.caption_setting_radio_button_value, view) as AppCompatRadioButton?
                if (radioButton != null) {
                    // The root must be a ConstraintLayout, otherwise the cast throws
                    // ClassCastException.
                    val binding = CaptionSettingRadioButtonBinding(view as ConstraintLayout, guideline, title, radioButton, 8)
                    return RadioButtonViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // The title and checked state are both set on every bind, so a reused row never keeps the
        // previous item's selection.
        if (viewHolder is RadioButtonViewHolder && item is RadioButtonItem) {
            viewHolder.binding.apply {
                (title as AppCompatTextView).text = with(item.titleRes) {
                    if (this != -1) {
                        root.resources.getString(this)
                    } else {
                        null
                    }
                }

                (radioButton as AppCompatRadioButton).isChecked = item.checked
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is RadioButtonViewHolder) {
            // The row is reset to no title and unchecked so a recycled row starts blank.
            viewHolder.binding.apply {
                (title as AppCompatTextView).text = null
                (radioButton as AppCompatRadioButton).isChecked = false
            }
        }
    }

    class RadioButtonViewHolder(val binding: CaptionSettingRadioButtonBinding) : Presenter.ViewHolder(binding.root) {
        init {
            // Focus is enabled on the row root so D-pad navigation can land on the whole row.
            binding.root.isFocusable = true
        }
    }
}
