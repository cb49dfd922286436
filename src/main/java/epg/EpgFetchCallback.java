/*
 * Lists EPG loading and update events as default no-op methods, so an implementer overrides only
 * the events it handles.
 */
package epg;

import java.util.ArrayList;

import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.epg.Epg;

public interface EpgFetchCallback {
    default void onEpgLoaded(int startEvent, ArrayList epgs) {}

    default void onLoadStarted() {}
    default void onLoadEnded() {}
    default void onChannelUpdated(Channel.Uid channelUid, String epgTitle) {}
    default void onEpgUpdated(Channel.Uid channelUid, String epgTitle, ArrayList<Epg> epgList) {}

}
