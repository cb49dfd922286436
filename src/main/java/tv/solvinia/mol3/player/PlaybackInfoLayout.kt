/*
 * A FrameLayout that inflates the player playback-info layout and holds its channel logo,
 * breadcrumb, title, description and stream-info icon views. Callers fill it through the setters:
 * breadcrumb and description are made visible when set, and a logo is loaded only for a non-empty
 * URL. updateTitleMaxWidth reads the logo's visibility at the moment it is called, so the title's
 * width cap reflects whatever the logo state is then.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.live.DelayedMarqueeTextView
import tv.solvinia.mol3.live.view.ChannelLogoImageView
import tv.solvinia.mol3.live.view.LiveStreamInfoIcon
import tv.solvinia.mol3.real3.R

/**
 * Only constructors that take an AttributeSet are declared, so this view can be built from layout
 * XML but not from a Context alone.
 */
class PlaybackInfoLayout : FrameLayout {
    private val channelLogoView: ChannelLogoImageView
    private val breadcrumbView: TextView
    private val titleView: DelayedMarqueeTextView
    private val descView: TextView
    /**
     * Public so callers can drive the stream-info icon directly; the other views are reached only
     * through the setters below.
     */
    val afrIconView: LiveStreamInfoIcon

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Inflating with this as the root attaches the children to this layout, so the returned
        // view is this layout and the lookups below search its own children.
        val view = LayoutInflater.from(context).inflate(R.layout.player_playback_info, this)
        channelLogoView = view.findViewById(R.id.channel_logo_image_view_player_playback_info_logo)
        breadcrumbView = view.findViewById(R.id.text_view_player_playback_info_breadcrumb)
        titleView = view.findViewById(R.id.text_view_player_playback_info_title)
        descView = view.findViewById(R.id.text_view_player_playback_info_desc)
        afrIconView = view.findViewById(R.id.stream_info_icon_player_playback_info)
    }

    /**
     * Example: a live channel with the logo VISIBLE gets the narrower dimension; a live channel
     * with the logo GONE or INVISIBLE gets the wide one; a non-live item gets Int.MAX_VALUE, which
     * in effect removes the cap.
     */
    fun updateTitleMaxWidth(isLiveChannel: Boolean) {
        val maxWidth = if (isLiveChannel) {
            val resId = if (channelLogoView.visibility == View.VISIBLE) {
                R.dimen.player_playback_info_title_max_width
            } else {
                R.dimen.player_playback_info_title_max_width_wide
            }
            resources.getDimensionPixelSize(resId)
        } else {
            Int.MAX_VALUE
        }
        titleView.maxWidth = maxWidth
    }

    /**
     * Visibility is forced on here, and nothing in this class hides it again.
     */
    fun setBreadcrumb(breadcrumb: String) {
        breadcrumbView.visibility = View.VISIBLE
        breadcrumbView.text = breadcrumb
    }

    fun setDesc(desc: String) {
        descView.visibility = View.VISIBLE
        descView.text = desc
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    /**
     * An empty URL leaves the previous logo and its visibility untouched.
     */
    fun setTvChannelLogo(url: String) {
        if (url.isNotEmpty()) {
            channelLogoView.setChannelLogo(url)
        }
    }
}
