/*
 * Starts recording the channel now playing. It cancels any EPG reader the activity still holds,
 * then reads EPG for the current channel with a new reader whose listener carries the tag. The
 * reader is stored on the activity first, so a later start can cancel it. With no player it logs a
 * warning and shows recording error 0.
 */
package app.live;

import epg.EpgReader;
import epg.TvEpgReader;
import app.screen.Logger2;
import app.live3.LiveManager;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.view.LiveActivity;

public final class StartRecordRunnable implements Runnable {

    public final LiveActivity activity;
    public final String tag;

    public StartRecordRunnable(LiveActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void run() {
        LiveManager liveManager = LiveManager.Holder.INSTANCE;
        if (liveManager.hasPlayer()) {
            Channel currentChannel = liveManager.getLiveInfo().getCurrentChannel();
            EpgReader epgReader = activity.getRecordingStopCallback();
            // Null when no earlier reader was stored on the activity.
            if (epgReader != null) {
                epgReader.cancelRead();
            }
            TvEpgReader reader = new TvEpgReader("LiveActivity",
                        new RecordStartListener(activity, tag), true);
            // Stored before read starts, so the activity holds the reader that is in progress.
            activity.setRecordingStopCallback(reader);
            // The server's update time for the channel's server is passed along with the channel.
            reader.read("LiveActivity", currentChannel, 1, liveManager.getServerUpdateTime(currentChannel.uid.serverId));
        } else {
            Logger2.logWarning("LiveActivity", "startRecord - rec failed - player not init");
            activity.showRecordingError(0);
        }
    }
}
