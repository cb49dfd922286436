/*
 * Kotlin two-argument callback that seeks the live player to the Long in its second argument,
 * ignores the first, and returns null.
 */
package app.live;

import app.live3.LiveManager;

public final class ChannelIdCallback implements kotlin.jvm.functions.Function2 {

    public ChannelIdCallback() {
    }

    @Override
    public Object invoke(Object delayType, Object value) {
        Long channelId = (Long) value;
        LiveManager.Companion.getLivePlayer().seekTo(channelId);
        return null;
    }
}
