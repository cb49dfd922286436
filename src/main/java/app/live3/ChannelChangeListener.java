/*
 * Callback contract for channel switches (old channel, its group, new channel) and for resets.
 */
package app.live3;

import channel.group.Group;
import tv.solvinia.mol3.live.channel.Channel;

public interface ChannelChangeListener {
    void onChannelChanged(Channel oldInfo, Group group, Channel newInfo);
    void onChannelReset();
}
