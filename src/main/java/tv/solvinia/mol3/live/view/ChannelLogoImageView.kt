/*
 * Shows a channel logo loaded by Glide from a URL. It falls back to a default drawable when there
 * is no URL, while the image is loading, and when loading fails. Its drawable state follows its
 * parent, and its elevation rises when it is focused.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.qhutch.elevationimageview.ElevationImageView
import tv.solvinia.mol3.real3.R

class ChannelLogoImageView : ElevationImageView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Lets the selectable default drawable follow the parent's focused and pressed state.
        isDuplicateParentStateEnabled = true
        scaleType = ImageView.ScaleType.FIT_CENTER
        setTranslucent(true)
    }

    fun setElevated(isFocused: Boolean) {
        // A large elevation while focused keeps the logo drawn above its neighbors.
        elevation = if (isFocused) 1000f else 0f
    }

    fun setChannelLogo(logoUrl: String?) {
        if (logoUrl == null || logoUrl.isEmpty()) {
            // Clears any pending request so that an earlier load cannot replace the default image
            // later.
            Glide.with(context).clear(this)
            setImageResource(R.drawable.selectable_ic_live_channel_logo)
        } else {
            Glide.with(context).load(logoUrl)
                .placeholder(R.drawable.selectable_ic_live_channel_logo)
                .error(R.drawable.selectable_ic_live_channel_logo)
                .dontAnimate()
                .into(this)
        }
    }
}
