/*
 * Restarts background recording on the zapper held by the status callback. It detaches and
 * releases the current recording pipe, re-prepares bgLivePlayer with the recording media source,
 * and builds a new SimpleRecordPipe wired to the worker handler and the record manager. If a step
 * throws IOException, recording resources are released, the record key leaves activeRecordKeys,
 * and an error status is posted to the zapper callback.
 */
package app.zapper.tasks;

import android.content.ContentValues;

import java.io.IOException;
import java.util.Objects;

import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe;
import tv.solvinia.mytvonline.live.zapper.ChannelZapper;

public final class RecordStartTask implements Runnable {
    public final ChannelZapper.ZapperStatusCallback callback;
    public final int lockFlag;
    public final String recordKey;
    public final String recordName;
    public final ContentValues values;

    public RecordStartTask(ChannelZapper.ZapperStatusCallback callback2, String recordName2, ContentValues values2, int lockFlag2, String recordKey2) {
        this.callback = callback2;
        this.recordName = recordName2;
        this.values = values2;
        this.lockFlag = lockFlag2;
        this.recordKey = recordKey2;
    }

    @Override
    public final void run() {
        String str = this.recordName;
        ContentValues contentValues = this.values;
        int i = this.lockFlag;
        ChannelZapper.ZapperStatusCallback zapperStatusCallback = this.callback;
        ChannelZapper zapper = zapperStatusCallback.zapper;
        // The old pipe is detached and released before the field is overwritten below, so the
        // zapper has no working pipe until the new one is built.
        zapper.recordingPipe.clearListener();
        zapper.recordingPipe.clearListener();
        zapper.bgLivePlayer.stop();
        zapper.recordingPipe.release();
        // bgLivePlayer is prepared with the recording source before it is handed to the new pipe's
        // constructor.
        zapper.bgLivePlayer.prepare(zapper.recordingSourceResult.getMediaSource());
        try {
            SimpleRecordPipe simpleRecordPipe = new SimpleRecordPipe(zapper.context, zapper.recordingRequest.storage, zapper.bgLivePlayer, zapper.recordingSourceResult.getRecordManager(), str, contentValues, 11280L, zapper.bgPcrLogger, 0, Long.MAX_VALUE, true);
            zapper.recordingPipe = simpleRecordPipe;
            zapper.recordingPipe.setListener(zapper.workerHandler, zapper.bgRecordingListener);
            // requireNonNull throws NullPointerException if getRecordManager returns null, and
            // that is not caught by the IOException handler below.
            Objects.requireNonNull(zapper.recordingSourceResult.getRecordManager()).attachSink(zapper.recordingPipe);
            // The lock flag is applied last, after the pipe has its listener and is attached as a
            // sink.
            zapper.recordingPipe.setProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, i);
        } catch (IOException e) {
            e.printStackTrace();
            ChannelZapper.releaseRecordingResources(zapper);
            ChannelZapper.activeRecordKeys.remove(this.recordKey);
            // Posts ZapperStatusTask kind 1 with recordKey as its message, which reports status 5
            // through onStatusChanged.
            zapper.postCallback(zapper.zapperCallback, new ZapperStatusTask(zapperStatusCallback, this.recordKey, 1), "OnRecordingListenerCallback::onErrorRecording", 1, this.recordKey, 5, true);
        }
    }
}
