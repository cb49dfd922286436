/*
 * Shows the guide bar above the channel list. The left part holds an icon, a filter icon and a
 * group or server title, and the right part holds a text. The constructor inflates the layout and
 * keeps each part. The setters only change visibility or text.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real3.R

class LiveChannelListGuideLayout : FrameLayout {

    private val leftContainer: View
    private val leftIcon: View
    private val filterIcon: View
    private val leftGuideText: TextView

    private val rightContainer: View
    private val rightText: TextView

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.layout_live_channel_list_guide, this)

        // These views are assigned in the constructor, which Kotlin allows because the class has
        // no primary constructor.
        leftContainer = layout.findViewById(R.id.container_left_live_channel_list_guide)
        leftIcon = layout.findViewById(R.id.icon_live_channel_list_guide)
        filterIcon = layout.findViewById(R.id.icon_filter_live_channel_list_guide)
        leftGuideText = layout.findViewById(R.id.select_group_server_name_live_channel_list_guide)

        rightContainer = layout.findViewById(R.id.container_right_live_channel_list_guide)
        rightText = layout.findViewById(R.id.text_live_channel_list_guide_right)
    }

    fun setLeftFilterVisible(visible: Boolean) {
        // GONE removes the filter icon from the layout, so the title moves into its space.
        filterIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLeftGuideVisible(visible: Boolean) {
        // INVISIBLE keeps the left area's space, so the right area does not shift when the left
        // guide is toggled.
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        leftContainer.visibility = visibility
    }

    fun setLeftGuideText(title: String) {
        leftGuideText.text = title
    }

    fun setRightContainerVisible(visible: Boolean) {
        // GONE lets the right area collapse completely.
        rightContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightTitle(title: String) {
        rightText.text = title
    }
}
