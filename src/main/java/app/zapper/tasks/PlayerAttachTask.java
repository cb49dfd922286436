/*
 * A Runnable that restarts the data player of the callback's zapper with the SimpleExoPlayer it
 * was given. kind is stored and switched on, but every kind value leads to the same
 * ChannelZapper.restartDataPlayer call, so the outcome never depends on it.
 */
package app.zapper.tasks;

import com.google.android.exoplayer2.SimpleExoPlayer;

import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class PlayerAttachTask implements Runnable {
    public final ChannelZapper.ZapperPlayerCallback callback;
    public final int kind;
    public final SimpleExoPlayer player;

    public PlayerAttachTask(ChannelZapper.ZapperPlayerCallback callback2, SimpleExoPlayer player2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
        this.player = player2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChannelZapper.restartDataPlayer(this.callback.zapper, this.player);
                return;
            default:
                ChannelZapper.restartDataPlayer(this.callback.zapper, this.player);
                return;
        }
    }
}
