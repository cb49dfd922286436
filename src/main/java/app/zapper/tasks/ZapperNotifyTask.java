/*
 * Forwards a zapper notification to zapperCallback, with 1 as the second argument and true as the
 * last. Kind 0 sends it as a channel update; any other kind sends it as a status change.
 */
package app.zapper.tasks;

import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperNotifyTask implements Runnable {
    public final String channelName;
    public final ChannelZapper.ZapperNotifyCallback callback;
    public final int kind;
    public final int value;

    public ZapperNotifyTask(ChannelZapper.ZapperNotifyCallback callback2, String channelName2, int value2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
        this.channelName = channelName2;
        this.value = value2;
    }

    @Override
    public final void run() {
        boolean z = true;
        switch (this.kind) {
            case 0:
                ChannelZapper channelZapper = this.callback.zapper;
                int i = this.value;
                String str = this.channelName;
                // The fourth argument is true only when value is 1: value 1 gives true, and value
                // 0 or 2 gives false. The third argument is fixed at 1.
                channelZapper.zapperCallback.onChannelUpdated(str, 1, 1, i != 1 ? false : z, true);
                return;
            default:
                ChannelZapper channelZapper2 = this.callback.zapper;
                // value is passed on unchanged as the status.
                channelZapper2.zapperCallback.onStatusChanged(this.channelName, 1, this.value, true);
                return;
        }
    }
}
