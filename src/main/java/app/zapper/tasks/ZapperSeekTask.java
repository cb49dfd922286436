/*
 * Forwards a seek request for position to zapperCallback.onSeekRequested, with 1 and true as fixed
 * arguments, on whichever thread runs the task.
 */
package app.zapper.tasks;

import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperSeekTask implements Runnable {
    public final ChannelZapper.ZapperNotifyCallback callback;
    public final long position;

    public ZapperSeekTask(ChannelZapper.ZapperNotifyCallback callback2, long dummy2, long position2) {
        this.callback = callback2;
        this.position = position2;
    }

    @Override
    public final void run() {
        this.callback.zapper.zapperCallback.onSeekRequested(1, this.position, true);
    }
}
