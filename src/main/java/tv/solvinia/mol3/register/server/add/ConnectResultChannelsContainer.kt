/*
 * Turns a Server into text lines built in code: set asks countChannels for the TV and then the
 * RADIO count, and adds one TextView per count in that order, stacked vertically.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.live.group.Server
import app.live2.ChannelType
import tv.solvinia.mol3.real3.R

/**
 * The result lines of a connected source: how many TV and radio channels it brought.
 */
class ConnectResultChannelsContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun set(server: Server) {
        // Clearing first means a later call for another server replaces the lines instead of
        // adding two more.
        removeAllViews()
        addLine(R.string.tv_channels, server.countChannels(ChannelType.TV))
        addLine(R.string.radio, server.countChannels(ChannelType.RADIO))
    }

    private fun addLine(titleResId: Int, count: Int) {
        val line = TextView(context)
        // A title of "Radio" with a count of 12 gives the line "Radio: 12".
        line.text = "${resources.getString(titleResId)}: $count"
        addView(line)
    }
}
