/*
 * Base row view for a channel list. Subclasses supply the child views, bindEpg and onUnbind.
 * bindChannel fills in the number, logo, name, status icons, selection, clickability and dimming
 * for one Channel.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import app.live3.LiveManager
import channel.model.NoFavChannel
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.real3.R

abstract class ChannelListItemView : RelativeLayout {

  abstract val channelNameView: TextView
  abstract val numberView: TextView
  abstract val logoView: ImageView
  abstract val favIconView: ImageView
  abstract val lockIconView: ImageView
  abstract val catchupIconView: ImageView
  abstract val iconMarginView: View?
  abstract val epgNameView: TextView?

  var enableAlpha: Float = 0f

  constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
      : super(context, attrs, defStyle)

  fun updateIcons(channel: Channel) {
    val hasFavGroups = channel.hasFavGroups()

    favIconView.isVisible = hasFavGroups
    lockIconView.isVisible = channel.isLocked
    catchupIconView.isVisible = channel.isHidden()

    // The spacer is shown whenever at least one of the fav, lock or catch-up icons above is shown.
    iconMarginView?.isVisible = channel.isLocked || channel.hasFavGroups() || channel.isHidden()
  }

  open fun bindChannel(channel: Channel, number: String, isEnabled: Boolean, isSelected: Boolean) {
    val channelNameView = channelNameView
    val logoView = logoView
    val numberView = numberView
    val epgNameView = epgNameView

    // Disabled rows are drawn at half opacity, and the value stays in enableAlpha after binding.
    enableAlpha = if (isEnabled) 1f else 0.5f

    // Clearing first stops a Glide load started for an earlier channel from landing on this reused
    // logo view after the new image is set.
    Glide.with(context).clear(logoView)

    // A NoFavChannel row hides the number and shows the filter icon, with a clear-filter label in
    // the EPG line.
    if (channel is NoFavChannel) {
      numberView.visibility = GONE

      logoView.setImageResource(R.drawable.selectable_ic_filter_on)

      epgNameView?.let { it.text = " - ${context.getString(R.string.msg_clear_filter)}" }
    } else {
      numberView.visibility = VISIBLE
      numberView.text = number

      val logoUri = LiveManager.getChannelLogoUri(channel)
      // A null or empty URI shows the default logo directly. The same drawable also stands in
      // while loading and on failure.
      if (logoUri.isNullOrEmpty()) {
        logoView.setImageResource(R.drawable.selectable_ic_live_channel_logo)
      } else {
        Glide.with(context).load(logoUri)
          .placeholder(R.drawable.selectable_ic_live_channel_logo)
          .error(R.drawable.selectable_ic_live_channel_logo)
          .dontAnimate()
          .into(logoView)
      }
    }

    updateIcons(channel)

    channelNameView.text = channel.name

    this.isSelected = isSelected

    isClickable = isEnabled

    // Only the name, number, logo and EPG text are dimmed; the status icons keep full opacity.
    channelNameView.alpha = enableAlpha
    numberView.alpha = enableAlpha
    logoView.alpha = enableAlpha
    epgNameView?.let { it.alpha = enableAlpha }
  }

  abstract fun bindEpg(epg: Epg?)

  abstract fun onUnbind()
}
