/*
 * Applies view-related zapper events chosen by kind. Kind 0 sets the load control to audio-only
 * when the record manager reports media type 8. Kind 1 schedules a player message, resets the
 * player position to 0 and tells every playback listener the channel changed. Any other kind asks
 * every playback listener to reset its player view.
 */
package app.zapper.tasks;

import controller.LivePlayerController;
import debug.DebugLog;
import app.live2.PlaybackListener;
import liveplayer.LiveExoPlayer;
import liveplayer.LivePlayerListener;
import media.player.LoadControlSelector;
import logging.AppLog;
import tv.solvinia.mytvonline.exolib.source.RecordSinkAdapterDataSourceManager;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperViewTask implements Runnable {
    public final int kind;
    public final ChannelZapper.ZapperViewCallback callback;

    public ZapperViewTask(ChannelZapper.ZapperViewCallback callback2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        boolean z = true;
        switch (this.kind) {
            case 0: {
                ChannelZapper channelZapper = this.callback.zapper;
                LoadControlSelector loadControlSelector = channelZapper.loadControlProvider;
                RecordSinkAdapterDataSourceManager recordSinkAdapterDataSourceManager = channelZapper.recordManager;
                // A null recordManager or any media type other than 8 clears audio-only, so the
                // flag follows whichever manager is current.
                if (recordSinkAdapterDataSourceManager == null || recordSinkAdapterDataSourceManager.getMediaType() != 8) {
                    z = false;
                }
                loadControlSelector.loadControl.setAudioOnly(z);
                return;
            }
            case 1: {
                // zapperListenerTarget must be a LiveExoPlayer.ZapperHandler or this cast throws
                // ClassCastException, and the same holds in the default branch.
                LiveExoPlayer.ZapperHandler handler = (LiveExoPlayer.ZapperHandler) this.callback.zapper.zapperListenerTarget;
                AppLog.log("LiveExoPlayer", "onChannelChanged");
                LiveExoPlayer player = handler.player;
                // The message is scheduled and the position reset to 0 before any listener runs,
                // so each listener sees position 0.
                player.eventHandler.scheduleMessage(1, 5000L);
                player.setPosition(0L);
                LivePlayerListener listener = player.listener;
                // With no listener set the event is dropped. Otherwise the listener must be a
                // LivePlayerController.PlayerListener, and each entry in its controller's
                // listeners is called in list order.
                if (listener != null) {
                    for (PlaybackListener playbackListener : ((LivePlayerController.PlayerListener) listener).controller.listeners) {
                        playbackListener.onChannelChanged();
                    }
                }
                return;
            }
            default: {
                LiveExoPlayer.ZapperHandler handler = (LiveExoPlayer.ZapperHandler) this.callback.zapper.zapperListenerTarget;
                DebugLog.log("LiveExoPlayer", "resetPlayerView");
                LivePlayerListener listener = handler.player.listener;
                if (listener != null) {
                    for (PlaybackListener playbackListener : ((LivePlayerController.PlayerListener) listener).controller.listeners) {
                        playbackListener.resetPlayerView();
                    }
                }
                return;
            }
        }
    }
}
