package solvinia.tasks;

import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe;

/**
 * Passes time on unchanged; type 0 reports the sink closed at that position (closeSink), any
 * other value reports ready-to-play.
 */
public final class RecordPipeSeekTask implements Runnable {
    // Selects which notification run() delivers to the pipe
    public final int type;
    public final SimpleRecordPipe pipe;
    public final long time;

    /**
     * Swapped int arguments still compile, since an int widens to the long time.
     */
    public RecordPipeSeekTask(SimpleRecordPipe simpleRecordPipe, long j, int i) {
        this.type = i;
        this.pipe = simpleRecordPipe;
        this.time = j;
    }

    @Override
    public final void run() {
        int i = this.type;
        long j = this.time;
        SimpleRecordPipe simpleRecordPipe = this.pipe;
        switch (i) {
            case 0:
                SimpleRecordPipe.dispatchStopWithFlag(simpleRecordPipe, j);
                return;
            default:
                SimpleRecordPipe.dispatchSuccessReadyPlay(simpleRecordPipe, j);
                return;
        }
    }
}
