/*
 * Shows the message that appears when a channel list has no entries. It can show a watchlist title
 * and description with an icon, or a single title line. Callers pass the group and an empty flag,
 * and the view shows itself only when the flag is set.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import channel.group.Group
import channel.group.WatchlistGroup
import tv.solvinia.mol3.real3.R

class ChannelListEmptyView : RelativeLayout {

    private val iconView: ImageView
    private val titleView: TextView
    private val descView: TextView

    /**
     * When isEmpty is false, the view is only hidden and its texts are left as they were.
     */
    fun updateForGroup(group: Group, isEmpty: Boolean) {
        if (isEmpty) {
            if (group is WatchlistGroup) {
                val title = resources.getString(R.string.watchlist)
                val desc = resources.getString(R.string.desc_channel_list_empty_watchlist_v2)

                titleView.text = title
                descView.text = desc

                // The watchlist case is the only one that shows the icon and description, and
                // showMessage hides them both again.
                iconView.visibility = View.VISIBLE
                descView.visibility = View.VISIBLE
            } else {
                showMessage(R.string.no_channels)
            }
        }
        visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * A negative messageId clears the title instead of looking up a string resource.
     */
    fun showMessage(messageId: Int) {
        val message = if (messageId < 0) "" else {
            resources.getString(messageId)
        }

        titleView.text = message
        iconView.visibility = View.GONE
        descView.visibility = View.GONE
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // inflate with a root attaches the layout and returns that root, so these lookups search
        // this view's children.
        val layout = inflater.inflate(R.layout.layout_live_channel_list_empty_view, this)

        iconView = layout.findViewById(R.id.image_view_channel_list_empty_view_icon)
        titleView = layout.findViewById(R.id.image_view_channel_list_empty_view_title)
        descView = layout.findViewById(R.id.image_view_channel_list_empty_view_desc)
    }
}
