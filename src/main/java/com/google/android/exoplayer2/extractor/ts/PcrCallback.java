/*
 * Callback taking an int PID and a long timestamp value.
 */
package com.google.android.exoplayer2.extractor.ts;

public interface PcrCallback {
    void onPcrPid(int pid);
    void onPts(long pts);
}
