/*
 * Grid item that wraps one channel and adds a flag saying whether to show the move icon. Equality
 * goes by the wrapped channel.
 */
package app.cynolio.channels;

import tv.solvinia.mol3.live.channel.Channel;

public class ChannelItem extends BaseItem {
    public final Channel channel;
    public boolean showMoveImage;

    public ChannelItem(Channel channel) {
        this.channel = channel;
        this.showMoveImage = false;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when the other item's channel equals this one's. A non-ChannelItem
        // never matches, and neither does an item whose channel is null.
        if (obj instanceof ChannelItem) {
            Channel objChannel = ((ChannelItem) obj).channel;

            if (objChannel != null) {
                return objChannel.equals(channel);
            }
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("[ChannelItem - channel: ").append(channel)
                .append("/ isChecked: ").append(isChecked)
                .append("/ showMoveImage: ").append(showMoveImage)
                .append("]");
        return sb.toString();
    }
}
