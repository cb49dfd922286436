// Stand-in for the vendor's additions to ExoPlayer: DecoderCounters.renderFrameRate, as a helper on 2.14.2 DecoderCounters.
package com.google.android.exoplayer2.decoder;

import android.os.SystemClock;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class DecoderCountersAdditions {

    /** Per counters: {renderedOutputBufferCount, elapsedRealtime ms} of the previous reading. */
    private static final Map<DecoderCounters, long[]> lastReadings =
        Collections.synchronizedMap(new WeakHashMap<>());

    private DecoderCountersAdditions() {
    }

    /**
     * Frames rendered per second since the previous reading of the same counters; 0 on the first
     * reading.
     */
    public static float getRenderFrameRate(DecoderCounters counters) {
        counters.ensureUpdated();
        long now = SystemClock.elapsedRealtime();
        long rendered = counters.renderedOutputBufferCount;
        long[] last = lastReadings.put(counters, new long[] {rendered, now});
        if (last == null || now <= last[1] || rendered < last[0]) {
            return 0f;
        }
        return (rendered - last[0]) * 1000f / (now - last[1]);
    }
}
