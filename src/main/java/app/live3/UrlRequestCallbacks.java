package app.live3;

import tv.solvinia.mol3.live.channel.Channel;

/**
 * The two URL requester callbacks: the channel's URL could not be used (onReady), or its URL
 * arrived (onUrl). Declared in Java so implementations may take the channel and URL as nullable
 * or not.
 */
public interface UrlRequestCallbacks {
    void onReady(Channel channel);

    void onUrl(Channel channel, String url);
}
