/*
 * Reports status 5 for message through zapperCallback.onStatusChanged, with 1 and true as the
 * other arguments; every kind value makes the same call.
 */
package app.zapper.tasks;

import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class ZapperStatusTask implements Runnable {
    public final ChannelZapper.ZapperStatusCallback callback;
    public final int kind;
    public final String message;

    /**
     * RecordStartTask creates it with kind 1 and the record key as message when starting a
     * recording fails.
     */
    public ZapperStatusTask(ChannelZapper.ZapperStatusCallback callback2, String message2, int kind2) {
        this.kind = kind2;
        this.callback = callback2;
        this.message = message2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.zapper.zapperCallback.onStatusChanged(this.message, 1, 5, true);
                return;
            default:
                this.callback.zapper.zapperCallback.onStatusChanged(this.message, 1, 5, true);
                return;
        }
    }
}
