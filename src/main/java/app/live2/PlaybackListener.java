/*
 * Receives playback events such as start, stop, buffering, first rendered frame, channel changes
 * and errors; every method has an empty default body, so an implementer overrides only the events
 * it needs.
 */
package app.live2;

import channel.model.StkChannel;
import tv.solvinia.mol3.live.channel.Channel;

public interface PlaybackListener {

    default void onPlaybackStart() {}

    default void onPlaybackStop() {}

    default void onPlayerStateChanged(StkChannel stkChannel) {}

    default void onChannelChanged(String reason, Channel channel) {}

    default void onPlaybackReset() {}

    default void onPlaybackError(Channel channel, Exception ex,
            int sIpStatus, int sIpCondition, int sResponseCode, boolean shouldRetry) {}

    default void onChannelSelected(Channel channel) {}

    default void onBufferingStart() {}

    default void onRenderedFirstFrame() {}

}
