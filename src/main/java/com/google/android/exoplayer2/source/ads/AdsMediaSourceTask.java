/*
 * Runnable that binds an AdsMediaSource and its ComponentListener and later passes both to
 * AdsMediaSource.c when mode is 0, or to AdsMediaSource.b for any other mode.
 */
package com.google.android.exoplayer2.source.ads;

public final class AdsMediaSourceTask implements Runnable {
    public final int mode;
    public final AdsMediaSource source;
    public final AdsMediaSource.ComponentListener listener;

    /**
     * Mode is the last constructor parameter, unlike the field order.
     */
    public AdsMediaSourceTask(AdsMediaSource adsMediaSource, AdsMediaSource.ComponentListener componentListener, int i) {
        this.mode = i;
        this.source = adsMediaSource;
        this.listener = componentListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        AdsMediaSource.ComponentListener componentListener = this.listener;
        AdsMediaSource adsMediaSource = this.source;
        switch (i) {
            case 0:
                AdsMediaSource.c(adsMediaSource, componentListener);
                return;
            default:
                AdsMediaSource.b(adsMediaSource, componentListener);
                return;
        }
    }
}
