/*
 * Forwards a channel event to zapperCallback with false as the last argument. Kind 0 reports a
 * channel update that carries the zapper's current livePlayerSourceFrom, and any other kind
 * reports a status change.
 */
package app.zapper.tasks;

import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperUpdateTask implements Runnable {
    public final int channelNumber;
    public final int flag;
    public final ChannelZapper.ZapperUpdateCallback callback;
    public final String channelName;
    public final int kind;

    public ZapperUpdateTask(ChannelZapper.ZapperUpdateCallback callback2, int channelNumber2, String channelName2, int flag2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
        this.channelNumber = channelNumber2;
        this.channelName = channelName2;
        this.flag = flag2;
    }

    @Override
    public final void run() {
        boolean z = true;
        switch (this.kind) {
            case 0:
                ChannelZapper channelZapper = this.callback.zapper;
                int i = this.channelNumber;
                String str = this.channelName;
                int i2 = this.flag;
                ChannelZapper.ZapperEventListener zapperEventListener = channelZapper.zapperCallback;
                // Read when the task runs, not when it was created, so a source change made in
                // between is what gets reported.
                int i3 = channelZapper.livePlayerSourceFrom;
                // The fourth argument is true only when flag is 1: flag 1 gives true, flag 0 gives
                // false.
                if (i2 != 1) {
                    z = false;
                }
                zapperEventListener.onChannelUpdated(str, i, i3, z, false);
                return;
            default:
                ChannelZapper channelZapper2 = this.callback.zapper;
                // In this branch flag is passed as the status and channelNumber as the second
                // argument.
                channelZapper2.zapperCallback.onStatusChanged(this.channelName, this.channelNumber, this.flag, false);
                return;
        }
    }
}
