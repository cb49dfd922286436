/*
 * Records, for one track type, which phase of the codec input/output loop is running, using the
 * state codes defined in MediaCodecHealthCareManager (0 idle, 1 draining output, 2 feeding input,
 * 3 dequeuing input, 4 filling input, 5 queuing input). Callers report each phase through the on*
 * methods. start registers the instance with the manager singleton and stop unregisters it. While
 * registered, the manager's handler polls getState, the buffer counts and
 * getElapsedRenderStartTime to detect a hang.
 */
package com.google.android.exoplayer2.mediacodec;

import android.os.SystemClock;

class MediaCodecHealthCare {
    private int decodingBufferCount;
    private int failQueueBuffer;
    private long initializedTimestamp;
    int inputBufferCount;
    int onPauseInputBufferCount;
    int onPauseRenderedOutputBufferCount;
    private boolean processFirst;
    private int queueBuffer;
    private long renderStartTimeMs;
    int renderedOutputBufferCount;
    private boolean rendering;
    int skippedOutputBufferCount;
    private long startFailInputBufferTimestamp;
    private long startQueueTimestamp;
    private boolean started;
    private int state;
    private final int trackType;

    public MediaCodecHealthCare(int trackType) {
        this.trackType = trackType;
        // reset leaves trackType, rendering, the public counters and renderStartTimeMs alone, so
        // on a new instance these keep their Java defaults (false and 0) until a callback sets
        // them.
        reset();
    }

    /**
     * Registration happens only after the manager's init has run. Otherwise state is still tracked
     * but nothing polls it. setType replaces any earlier instance in the same slot.
     */
    public void start(long initializedTimestamp) {
        this.initializedTimestamp = initializedTimestamp;
        this.started = true;
        MediaCodecHealthCareManager mediaCodecHealthCare = MediaCodecHealthCareManager.INSTANCE;
        if (mediaCodecHealthCare.isActive()) {
            mediaCodecHealthCare.setType(this.trackType, this);
        }
    }

    /**
     * unsetType clears the slot only if it still holds this instance, so stopping an instance that
     * a later start displaced leaves the newer one registered.
     */
    public void stop() {
        MediaCodecHealthCareManager mediaCodecHealthCare = MediaCodecHealthCareManager.INSTANCE;
        if (mediaCodecHealthCare.isActive()) {
            mediaCodecHealthCare.unsetType(this.trackType, this);
        }
        this.started = false;
    }

    public void reset() {
        this.started = false;
        this.processFirst = false;
        this.queueBuffer = 0;
        this.failQueueBuffer = 0;
        this.startQueueTimestamp = 0L;
        this.startFailInputBufferTimestamp = 0L;
        this.decodingBufferCount = 0;
        this.state = 0;
    }

    public void onQueueInputBuffer(long startQueueTimestamp) {
        this.state = 5;
    }

    public void onDequeueInputBuffer() {
        this.state = 3;
    }

    public void onFeedInputBuffer() {
        this.state = 2;
    }

    /**
     * The manager measures elapsed time against this value using SystemClock.elapsedRealtime, so
     * callers must pass a time from that clock for the 5000 ms hang limit to mean anything.
     */
    public void onDrainOutputBuffer(long renderStartTimeMs) {
        this.renderStartTimeMs = renderStartTimeMs;
        this.state = 1;
    }

    /**
     * Example: draining began at 10000 and now is 16500, so the result is 6500, which exceeds the
     * manager's limit. Before any drain call the baseline is 0, so the result is the full uptime.
     */
    public long getElapsedRenderStartTime() {
        return SystemClock.elapsedRealtime() - this.renderStartTimeMs;
    }

    public void onFinishQueueInputBuffer(int inputBufferCount) {
        this.state = 2;
        this.inputBufferCount = inputBufferCount;
    }

    public void onFinishDequeueInputBuffer(boolean timeout) {
        this.state = 4;
    }

    public void onFinishFeedInputBuffer() {
        this.state = 0;
    }

    public void onProcessOutputBuffer(int renderedOutputBufferCount, int skippedOutputBufferCount) {
        // processFirst flips only once per reset, on the first processed output buffer.
        if (!this.processFirst) {
            this.processFirst = true;
        }
        this.renderedOutputBufferCount = renderedOutputBufferCount;
        this.skippedOutputBufferCount = skippedOutputBufferCount;
    }

    public void onEndOfStream() {
        this.state = 0;
    }

    public void onResume() {
        this.rendering = true;
    }

    /**
     * The snapshot is taken only when leaving the rendering state. A pause before any resume does
     * nothing, and repeated pauses keep the first snapshot.
     */
    public void onPause() {
        if (this.rendering) {
            this.onPauseRenderedOutputBufferCount = this.renderedOutputBufferCount;
            this.onPauseInputBufferCount = this.inputBufferCount;
            this.rendering = false;
        }
    }

    public void onResetInputBuffer() {
        this.state = 2;
    }

    public boolean isStarted() {
        return this.started;
    }

    public int getState() {
        return this.state;
    }
}
