/*
 * Runnable that dispatches to one of three static methods by mode. Mode 0 passes target and
 * argument to AdsMediaSource.AdPrepareListener.b, mode 1 to AdsMediaSource.ComponentListener.a,
 * and any other mode to ServerSideInsertedAdsMediaSource.a.
 */
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.source.MediaSource;

public final class AdsEventTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    /**
     * target and argument are cast only in run, so types that do not match the mode fail with
     * ClassCastException when the task runs, not when it is built.
     */
    public AdsEventTask(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                AdsMediaSource.AdPrepareListener.b((AdsMediaSource.AdPrepareListener) obj2, (MediaSource.MediaPeriodId) obj);
                return;
            case 1:
                AdsMediaSource.ComponentListener.a((AdsMediaSource.ComponentListener) obj2, (AdPlaybackState) obj);
                return;
            default:
                ServerSideInsertedAdsMediaSource.a((ServerSideInsertedAdsMediaSource) obj2, (AdPlaybackState) obj);
                return;
        }
    }
}
