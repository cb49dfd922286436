/*
 * A grid item backed by a single Channel.
 */
package contentgrid

import tv.solvinia.mol3.live.channel.Channel

interface ContentItem {

    val content: Channel
}
