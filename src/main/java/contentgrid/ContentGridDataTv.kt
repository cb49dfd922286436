/*
 * Wraps one Channel as a grid item and exposes it as content.
 */
package contentgrid

import tv.solvinia.mol3.live.channel.Channel

data class ContentGridDataTv(val channel: Channel) : ContentItem {

    override val content: Channel
        get() = channel
}
