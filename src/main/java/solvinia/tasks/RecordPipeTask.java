/*
 * Wraps a single SimpleRecordPipe notification in a Runnable so it can be queued and run later.
 * The constructor fixes the pipe and a type code, and run() maps that code to one static dispatch
 * method on SimpleRecordPipe, always passing the stored pipe.
 */
package solvinia.tasks;

import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe;

/**
 * Runs one pipe notification chosen by type; any type outside 0–8 reports a read overflow.
 */
public final class RecordPipeTask implements Runnable {
    // Selects which notification run() delivers to the pipe
    public final int type;
    public final SimpleRecordPipe pipe;

    public RecordPipeTask(SimpleRecordPipe simpleRecordPipe, int i) {
        this.type = i;
        this.pipe = simpleRecordPipe;
    }

    @Override
    public final void run() {
        // Each case returns right after its dispatch, so one run() call delivers exactly one
        // notification; running the same task twice delivers it twice.
        switch (this.type) {
            case 0:
                SimpleRecordPipe.dispatchErrorRecording(this.pipe);
                return;
            case 1:
                SimpleRecordPipe.dispatchStartRecording(this.pipe);
                return;
            case 2:
                SimpleRecordPipe.dispatchPauseListener(this.pipe);
                return;
            // Types 3, 4 and 5 all reach the same stop-recording dispatch, so these three codes
            // behave identically here.
            case 3:
                SimpleRecordPipe.dispatchStopRecording(this.pipe);
                return;
            case 4:
                SimpleRecordPipe.dispatchStopRecording(this.pipe);
                return;
            case 5:
                SimpleRecordPipe.dispatchStopRecording(this.pipe);
                return;
            case 6:
                SimpleRecordPipe.dispatchUpdateStatus(this.pipe);
                return;
            case 7:
                SimpleRecordPipe.dispatchReleaseInThreadMode(this.pipe);
                return;
            case 8:
                SimpleRecordPipe.dispatchResumeListener(this.pipe);
                return;
            default:
                SimpleRecordPipe.dispatchReadOverflow(this.pipe);
                return;
        }
    }
}
