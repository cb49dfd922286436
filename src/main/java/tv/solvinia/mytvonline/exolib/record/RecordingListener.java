package tv.solvinia.mytvonline.exolib.record;

/**
 * Events of one record pipe (timeshift or recording). recordType tells which pipe reports;
 * recordKey names the recording.
 */
public interface RecordingListener {

    /** Back to the idle state, before the listener serves another pipe. */
    void reset();

    /** 1 idle, 2 recording. */
    int getRecordStatus();

    void onStartRecording(int recordType, boolean isForeground, String uid);

    /** exitStatus 0 stopped normally, 1 stopped on a flag, 2 stopped by an error. */
    void onStopRecording(int recordType, String recordKey, int exitStatus);

    /** The recorded data can be played; contentLength is the start of the readable range. */
    void onSuccessReadyPlay(long contentLength);

    /** Reading overtook the data written so far. */
    void onReadOverflow();

    void onPauseListener(int recordType, String pauseKey);

    void onResumeListener(int recordType, String recordKey);

    void onErrorRecording(int recordType, String recordKey, int errorCode);

    void onEventMessage(int recordType, String recordKey, String eventMsg);

    /** The recorded range, as current position and end, in milliseconds. */
    void onUpdateStatus(int recordType, long currentTimeMillis, long endTimeMillis);
}
