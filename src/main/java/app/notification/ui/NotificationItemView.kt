/*
 * Inflates one notification row and exposes its child views for the presenter to fill. A row shows
 * either the content container or the empty-placeholder container. updateFocus expands the row
 * when it gains focus, showing more description lines and, for one type, an action button. When
 * focus leaves, the row collapses back to two lines with no button.
 */
package app.notification.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.notification.NotificationEntity
import app.screen.Logger2
import tv.solvinia.mol3.real3.R

class NotificationItemView(context: Context) : FrameLayout(context) {

    val contentContainer: RelativeLayout
    val newIcon: ImageView
    val imageView: ImageView
    val titleView: TextView
    val dateView: TextView
    val descView: TextView
    val actionBtn: Button

    val emptyContainer: RelativeLayout
    /**
     * Set by the presenter when a content row is bound.
     */
    var data: NotificationEntity? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.activity_notification_item_view, this, true)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        contentContainer = findViewById(R.id.notification_content_container)
        newIcon = findViewById(R.id.notification_item_new_icon)
        imageView = findViewById(R.id.notification_item_icon)
        titleView = findViewById(R.id.notification_item_title)
        dateView = findViewById(R.id.notification_item_date)
        descView = findViewById(R.id.notification_item_desc)
        // Two lines is the collapsed state, which updateFocus restores when focus leaves.
        descView.maxLines = 2
        actionBtn = findViewById(R.id.notification_item_btn)
        emptyContainer = findViewById(R.id.notification_empty_container)
    }

    fun updateFocus(data: NotificationEntity?, hasFocus: Boolean) {
        // Rows showing the empty placeholder are left unchanged by focus.
        if (contentContainer.visibility == View.VISIBLE) {
            if (hasFocus) {
                // Type 14 may expand to 20 lines and every other type to 10; a null data object
                // gets 10.
                descView.maxLines = if (data?.type == 14) 20 else 10
                data?.let {
                    Logger2.logInfo("NotificationItemView", "updateFocus has focus - data type:${it.type}")
                }
                // Only software update notifications offer an action button
                val id = when(data?.type) {
                    100 -> R.string.software_update
                    else -> -1
                }
                // The sentinel -1 means no button, so only type 100 shows one.
                if (id == -1) {
                    actionBtn.visibility = View.GONE
                } else {
                    actionBtn.text =  resources.getString(id)
                    actionBtn.visibility = View.VISIBLE
                }
            } else {
                descView.maxLines = 2
                actionBtn.visibility = View.GONE
            }
            // requestLayout lets the row resize to its new line count and button visibility.
            requestLayout()
        }
    }
}
