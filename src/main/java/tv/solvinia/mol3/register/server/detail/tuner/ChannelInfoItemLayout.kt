/*
 * Inflates one channel-info row, then fills its icon, title and channel count from the resource
 * ids and number passed to bind.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import tv.solvinia.mol3.real3.R
import android.view.LayoutInflater

class ChannelInfoItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_content_mgr_server_detail_tuner_channel_info_item, this)
    }

    /**
     * Each call looks the three views up again and replaces their content, so the same row can be
     * bound more than once. The count is shown as plain digits, so 12 becomes "12".
     */
    fun bind(iconResId: Int, titleResId: Int, channelCount: Int) {
        findViewById<ImageView>(R.id.image_view_content_mgr_tuner_channel_info_item).apply {
            // The drawable is resolved with the view's theme, so themed attributes inside it
            // apply.
            val drawable = ResourcesCompat.getDrawable(resources, iconResId, context.theme)
            setImageDrawable(drawable)
        }

        findViewById<TextView>(R.id.text_view_title_content_mgr_tuner_channel_info_item).apply {
            val title = resources.getString(titleResId)
            text = title
        }

        findViewById<TextView>(R.id.text_view_channel_count_content_mgr_tuner_channel_info_item).apply {
            text = channelCount.toString()
        }
    }
}
