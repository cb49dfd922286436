/*
 * Builds and fills a non-focusable caption-setting row that shows an icon and a title as
 * information. onCreateViewHolder checks the icon, a spacer and the title in that order and wraps
 * the icon and title in an ItemBinding. onBindViewHolder loads the icon through DrawableLoader
 * rather than by resource ID and sets the title text, and onUnbindViewHolder clears both.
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
import res.DrawableLoader
import settings2.CaptionSettingItems.CaptionSettingItem.NotificationItem
import tv.solvinia.mol3.real3.R

class CaptionSettingNotificationPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = PresenterViews.inflate(parent, R.layout.presenter_caption_setting_notification, parent, false)
        // ID reported when the view looked up last is missing
        var missingId = R.id.caption_setting_notification_icon
        val icon = findChildViewById(R.id.caption_setting_notification_icon, view) as AppCompatImageView?
        if (icon != null) {
            missingId = R.id.caption_setting_notification_space
            // The spacer must exist but is not kept in the binding.
            if ((findChildViewById(R.id.caption_setting_notification_space, view) as Space?) != null) {
                missingId = R.id.caption_setting_notification_title
                val title = findChildViewById(R.id.caption_setting_notification_title, view) as AppCompatTextView?
                if (title != null) {
                    val binding = ItemBinding(view as ConstraintLayout, icon, title, 0)
                    return NotificationViewHolder(binding)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (viewHolder is NotificationViewHolder && item is NotificationItem) {
            viewHolder.binding.apply {
                // The drawable is loaded with the holder view's context and set directly on the
                // icon view.
                val icon = DrawableLoader.load(viewHolder.view.context, item.iconRes)
                this.icon.setImageDrawable(icon)

                // A titleRes of -1 stands for no title and clears the text; any other value is
                // resolved through the root view's resources.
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
        if (viewHolder is NotificationViewHolder) {
            viewHolder.binding.apply {
                icon.setImageDrawable(null)
                textView.text = null
            }
        }
    }

    class NotificationViewHolder(val binding: ItemBinding) : Presenter.ViewHolder(binding.root) {
        init {
            // Unlike the other caption-setting rows, this one cannot take focus, so D-pad
            // navigation passes over it.
            binding.root.isFocusable = false
        }
    }
}
