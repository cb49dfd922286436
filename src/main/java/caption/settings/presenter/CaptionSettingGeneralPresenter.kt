/*
 * Builds and fills a plain caption-setting row that shows an icon and a title. onCreateViewHolder
 * verifies three required child views and wraps the icon and title in an ItemBinding kept by
 * GeneralViewHolder. onBindViewHolder writes a GeneralItem into that binding, and
 * onUnbindViewHolder clears both fields before the row is reused.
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
import binding.ItemBinding
import settings2.CaptionSettingItems.CaptionSettingItem.GeneralItem
import tv.solvinia.mol3.real3.R

class CaptionSettingGeneralPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_caption_setting_general, parent, false)
        // ID reported when the view looked up last is missing
        var missingId = R.id.caption_setting_general_horizontal_guide_line
        // The horizontal guide line is checked first and only for presence; it is not handed to
        // the binding.
        if ((findChildViewById(R.id.caption_setting_general_horizontal_guide_line, view) as Space?) != null) {
            missingId = R.id.caption_setting_general_icon
            val icon = findChildViewById(R.id.caption_setting_general_icon, view) as AppCompatImageView?
            if (icon != null) {
                missingId = R.id.caption_setting_general_title
                val title = findChildViewById(R.id.caption_setting_general_title, view) as AppCompatTextView?
                if (title != null) {
                    val binding = ItemBinding(view as ConstraintLayout, icon, title)
                    return GeneralViewHolder(binding)
                }
            }
        }
        // missingId always holds the ID of the lookup that failed, e.g. the title ID when the
        // guide line and icon exist but the title does not.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (viewHolder is GeneralViewHolder && item is GeneralItem) {
            viewHolder.binding.apply {
                icon.setImageResource(item.iconRes)

                // A titleRes of -1 means no title and clears the text instead of calling
                // getString, which would throw Resources.NotFoundException for an invalid ID.
                textView.text = with(item.titleRes) {
                    if (this != -1) {
                        root.resources.getString(this)
                    } else {
                        null
                    }
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is GeneralViewHolder) {
            viewHolder.binding.apply {
                icon.setImageDrawable(null)
                textView.text = null
            }
        }
    }

    class GeneralViewHolder(val binding: ItemBinding) : Presenter.ViewHolder(binding.root) {
        init {
            // Focusable so the row can take D-pad focus and be selected.
            binding.root.isFocusable = true
        }
    }
}
