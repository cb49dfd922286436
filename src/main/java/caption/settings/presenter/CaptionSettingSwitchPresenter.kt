/*
 * Builds and fills a caption-setting row with a title and an on/off switch. onCreateViewHolder
 * checks the switch and the title and wraps them in an ItemHolder kept by SwitchViewHolder.
 * onBindViewHolder writes the title and checked state of a SwitchItem into the holder's tertiary
 * and secondary views, and onUnbindViewHolder clears the title and turns the switch off.
 */
package caption.settings.presenter

import android.view.ViewGroup
import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.mapper.ItemHolder
import app.mapper.findChildViewById
import settings2.CaptionSettingItems.CaptionSettingItem.SwitchItem
import tv.solvinia.mol3.real3.R

class CaptionSettingSwitchPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_caption_setting_switch, parent, false)
        // ID reported when the view looked up last is missing
        var missingId = R.id.caption_setting_switch
        val switchView = findChildViewById(R.id.caption_setting_switch, view) as Switch?
        if (switchView != null) {
            missingId = R.id.caption_setting_switch_title
            val title = findChildViewById(R.id.caption_setting_switch_title, view) as AppCompatTextView?
            if (title != null) {
                // onBindViewHolder and onUnbindViewHolder cast the holder's tertiary to
                // AppCompatTextView and secondary to Switch, so those must be the title and switch
                // passed here; the root must be a ConstraintLayout.
                val binding = ItemHolder(view as ConstraintLayout, 15, switchView, title)
                return SwitchViewHolder(binding)
            }
        }
        // The message names the switch ID if the switch is absent, or the title ID if only the
        // title is missing.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (viewHolder is SwitchViewHolder && item is SwitchItem) {
            viewHolder.binding.apply {
                (tertiary as AppCompatTextView).text = with(item.titleRes) {
                    // A titleRes of -1 clears the title instead of looking up a string.
                    if (this != -1) {
                        root.resources.getString(this)
                    } else {
                        null
                    }
                }

                (secondary as Switch).isChecked = item.checked
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is SwitchViewHolder) {
            viewHolder.binding.apply {
                (tertiary as AppCompatTextView).text = null
                (secondary as Switch).isChecked = false
            }
        }
    }

    class SwitchViewHolder(val binding: ItemHolder) : Presenter.ViewHolder(binding.root) {
        init {
            binding.root.isFocusable = true
        }
    }
}
