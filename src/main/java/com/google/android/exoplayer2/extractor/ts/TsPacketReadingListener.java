/*
 * Listener for keyframe signals and a pair of PES timestamps.
 */
package com.google.android.exoplayer2.extractor.ts;

public interface TsPacketReadingListener {
    void onKeyframe();
    void onPesTimeUs(long pts, long offset);
}
