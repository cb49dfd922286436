/*
 * Builds and fills the list row for a dialog-style caption setting, which has an icon, a title and
 * a value text, and dims disabled items. onCreateViewHolder checks each required child view and
 * wraps them in a CardBinding held by DialogViewHolder. onBindViewHolder copies a DialogItem into
 * that binding, and onUnbindViewHolder clears the same fields and restores full opacity before the
 * row is reused.
 */
package caption.settings.presenter

import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterViews
import app.mapper.findChildViewById
import binding.CardBinding
import settings2.CaptionSettingItems.CaptionSettingItem.DialogItem
import tv.solvinia.mol3.real3.R

class CaptionSettingDialogPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_caption_setting_dialog, parent, false)
        // ID reported when the view looked up last is missing
        var missingId = R.id.caption_setting_dialog_icon
        // Lookups run in a fixed order, and each nested check runs only when the previous view was
        // found, so the first missing view stops the chain and falls through to the throw.
        val icon = findChildViewById(R.id.caption_setting_dialog_icon, view) as AppCompatImageView?
        if (icon != null) {
            missingId = R.id.caption_setting_dialog_title
            val title = findChildViewById(R.id.caption_setting_dialog_title, view) as AppCompatTextView?
            if (title != null) {
                missingId = R.id.caption_setting_dialog_value
                val value = findChildViewById(R.id.caption_setting_dialog_value, view) as AppCompatTextView?
                if (value != null) {
                    missingId = R.id.caption_setting_dialog_vertical_guide_line
                    // The vertical guide line is only checked for presence and is not passed to
                    // the binding.
                    if ((findChildViewById(R.id.caption_setting_dialog_vertical_guide_line, view) as Space?) != null) {
                        missingId = R.id.caption_setting_general_horizontal_guide_line
                        val space = findChildViewById(R.id.caption_setting_general_horizontal_guide_line, view) as Space?
                        if (space != null) {
                            // The inflated root must be a ConstraintLayout, otherwise this cast
                            // throws ClassCastException.
                            val binding = CardBinding(view as ConstraintLayout, icon, title, value, space)
                            return DialogViewHolder(binding)
                        }
                    }
                }
            }
        }
        // Example: if the icon and title exist but the value view does not, missingId is the value
        // ID, and the message names it in package:id/name form.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Any other holder or item type is ignored, and the row keeps what it showed before.
        if (viewHolder is DialogViewHolder && item is DialogItem) {
            viewHolder.binding.apply {
                (title as AppCompatTextView).text = if (item.titleRes != -1) {
                    container.resources.getString(item.titleRes)
                } else {
                    null
                }

                (subtitle as AppCompatTextView).text = with(item.value) {
                    // A literal text wins over a string resource; with neither (text null and
                    // resId -1) the value view is cleared.
                    when {
                        text != null -> text
                        resId != -1 -> container.resources.getString(resId)
                        else -> null
                    }
                }

                image.setImageResource(item.iconRes)
            }

            viewHolder.view.apply {
                isEnabled = item.enabled
                // Disabled items stay visible at 30% opacity and cannot be activated;
                // onUnbindViewHolder undoes both so a recycled row does not stay dimmed.
                alpha = if (item.enabled) 1.0f else 0.3f
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is DialogViewHolder) {
            viewHolder.view.apply {
                isEnabled = true
                alpha = 1.0f
            }

            viewHolder.binding.apply {
                (title as AppCompatTextView).text = null
                (subtitle as AppCompatTextView).text = null
                image.setImageDrawable(null)
            }
        }
    }

    class DialogViewHolder(val binding: CardBinding) : Presenter.ViewHolder(binding.container) {
        init {
            binding.container.isFocusable = true
        }
    }
}
