/*
 * Grid cell that shows one channel's logo, name and status icons. The constructor inflates the
 * layout into this view, makes it focusable with a selection background and caches the child
 * views. bindItem fills them from the ContentItem's content, and focus changes raise or lower the
 * logo.
 */
package tv.solvinia.mol3.register.commongrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.alarm.ui.FocusChangeHandler
import app.live3.LiveManager
import app.tasks.ResourceCompat
import channel.model.TvChannel
import contentgrid.ContentItem
import contentgrid.DashboardContentHostFragment
import tv.solvinia.mol3.cynolio.BaseGridItemView
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.view.ChannelLogoImageView
import tv.solvinia.mol3.real3.R

class ContentGridItemViewTv : BaseGridItemView, DashboardContentHostFragment {

    private val channelLogo: ChannelLogoImageView
    private val favIcon: ImageView
    private val lockIcon: ImageView
    private val catchupIcon: ImageView
    private val channelName: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this as root attaches the layout and returns this view, so v is the cell
        // itself and the later lookups search its new children.
        val v = LayoutInflater.from(context).inflate(R.layout.layout_conent_manager_group_setup_channel_item, this)
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.background = ResourceCompat.getDrawable(v.resources, R.drawable.selector_list_item_bg_with_selected, context.theme)

        channelLogo = v.findViewById(R.id.image_channel_logo_group_setup_channel_item)

        catchupIcon = v.findViewById(R.id.image_catchup_group_setup_channel_item)
        favIcon = v.findViewById(R.id.image_fav_group_setup_channel_item)
        lockIcon = v.findViewById(R.id.image_lock_group_setup_channel_item)

        channelName = v.findViewById(R.id.channel_name_group_setup_channel_item)

        v.onFocusChangeListener = FocusChangeHandler(this, 8)
    }

    override fun bindItem(item: Any) {
        // The cast means any item other than a ContentItem throws ClassCastException.
        val content = (item as ContentItem).content
        channelLogo.setChannelLogo(LiveManager.getChannelLogoUri(content))

        // The catchup icon shows only for a TvChannel whose isHidden() is true; all other content
        // hides it.
        catchupIcon.visibility = if (content is TvChannel && content.isHidden()) View.VISIBLE else View.GONE
        // Each icon is set to VISIBLE or GONE on every bind, so a recycled cell carries no icon
        // state over from its previous item.
        favIcon.visibility = if (content.hasFavGroups()) View.VISIBLE else View.GONE
        lockIcon.visibility = if (content.locked) View.VISIBLE else View.GONE
        channelName.text = content.name
    }

    override fun onItemFocusChanged(v: View?, f: Boolean) {
        channelLogo.setElevated(f)
    }
}
