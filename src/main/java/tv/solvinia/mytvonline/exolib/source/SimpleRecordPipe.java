/*
 * Records a live stream that a SimpleExoPlayer is playing into a RecordingStorage and serves the
 * same bytes back for time-shifted reading. Writes arrive through writeSink, which appends bytes,
 * stamps a RecordTimeline roughly once per recorded second, and trims the oldest data when a
 * maximum duration is set. openSource picks a timeline entry from the requested read time and
 * opens a Source on that entry's byte offset; readSource then pulls bytes from it. The timelines
 * list is shared between the writing and reading sides, so every change to it and every read is
 * guarded by one ReentrantLock. Listener callbacks are delivered on the listener's Handler, either
 * posted or run inline by postOrRun, and RecordUpdater polls status every 300 ms while a listener
 * is set.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import app.mobile.Helpers;

import solvinia.tasks.RecordPipeSeekTask;
import solvinia.tasks.RecordPipeTask;

import tv.solvinia.mytvonline.exolib.record.RecordingListener;
import tv.solvinia.mytvonline.exolib.record.RecordingStorage;
import tv.solvinia.mytvonline.exolib.util.CloseableLock;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SimpleRecordPipe implements RecordSink, BufferSource {

    public static final Logger LOGGER = new Logger("ExampleExo", "SimpleRecPipe", false, 2);

    /**
     * The static accessors below expose the logger, the lock, readBytes and the private notify and
     * release methods to code outside this class.
     */
    public static Logger getLogger() {
        return LOGGER;
    }

    public static ReentrantLock getLock(SimpleRecordPipe pipe) {
        return pipe.lock;
    }

    public static void dispatchErrorRecording(SimpleRecordPipe pipe) {
        pipe.notifyErrorRecording();
    }

    public static void dispatchUpdateStatus(SimpleRecordPipe pipe) {
        pipe.notifyUpdateStatus();
    }

    public static void dispatchResumeListener(SimpleRecordPipe pipe) {
        pipe.notifyResumeListener();
    }

    public static void dispatchStartRecording(SimpleRecordPipe pipe) {
        pipe.notifyStartRecording();
    }

    public static void dispatchStopWithFlag(SimpleRecordPipe pipe, long flag) {
        pipe.notifyStopWithFlag(flag);
    }

    public static void dispatchReleaseInThreadMode(SimpleRecordPipe pipe) {
        pipe.releaseInThreadMode();
    }

    public static void dispatchReadOverflow(SimpleRecordPipe pipe) {
        pipe.notifyReadOverflow();
    }

    public static void dispatchSuccessReadyPlay(SimpleRecordPipe pipe, long sTime) {
        pipe.notifySuccessReadyPlay(sTime);
    }

    public static void dispatchPauseListener(SimpleRecordPipe pipe) {
        pipe.notifyPauseListener();
    }

    public static void dispatchStopRecording(SimpleRecordPipe pipe) {
        pipe.notifyStopRecording();
    }

    public static long getReadBytes(SimpleRecordPipe pipe) {
        return pipe.readBytes;
    }

    /**
     * Stores the value and returns it unchanged, so the call can be used as an expression.
     */
    public static long setReadBytes(SimpleRecordPipe pipe, long readBytes) {
        pipe.readBytes = readBytes;
        return readBytes;
    }

    /**
     * Bytes subtracted from a write offset before it is stored in a timeline entry, so reading
     * resumes slightly before the point where that entry was taken.
     */
    public static final long DEFAULT_READ_GUARD = 11280L;

    public final String id;
    public final SimpleExoPlayer player;
    public final RecordUpdater updater;
    public final String recordKey;
    public final ContentValues extValues;
    public final File path;
    public final PcrLogger pcrLogger;
    public final long maxDuration;
    public final RecordingStorage storage;
    public final int sinkId;

    public RecordingListener listener;
    public Handler handler;

    /**
     * Guards timelines and lastTimeline, the Source's read session and readBytes; the writer,
     * openSource and readSource all take it.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public boolean sinkOpen;
    public boolean active;
    public long writtenBytes;
    /**
     * Ordered oldest first; writeSink appends at the end and trims from the front, and openSource
     * searches it from the end.
     */
    public final LinkedList<RecordTimeline> timelines = new LinkedList<>();
    public long startTime;
    public long openTime;
    /**
     * Read position in milliseconds for the next openSource; while it is still C.TIME_UNSET the
     * division there gives a large negative value, so the first entry is chosen.
     */
    public long readTimeOffset;
    /**
     * The entry that was last just before the newest append, so it trails the tail by one entry.
     */
    public RecordTimeline lastTimeline;
    public Source source;
    /**
     * Last value set through setProperty for PROP_LOCK; it is recorded even when the storage is
     * closed.
     */
    public int lockState;
    /**
     * Running total of player positions collected by onStopPlayer for the same player.
     */
    public long correctionDuration;
    /**
     * PTS at which recording started, taken from pcrLogger on openSink or on the first write;
     * getRecordedDuration measures from it.
     */
    public long pts;
    public long readBytes;

    public int emptyReadCount;

    public final Timeline.Period period = new Timeline.Period();

    public Utils.FrequentlyHelper logThrottle = new Utils.FrequentlyHelper(3000);

    public SimpleRecordPipe(Context context, String id, SimpleExoPlayer player, RecordSinkAdapterDataSourceManager mgr,
                            String recordKey, ContentValues extValues, long readBufSize, PcrLogger pcrLogger) throws IOException {
        // Uses sink id 0, no maximum duration (Long.MAX_VALUE turns trimming off in writeSink) and
        // non-replay storage.
        this(context, id, player, mgr, recordKey, extValues, readBufSize, pcrLogger, 0, Long.MAX_VALUE, false);
    }

    public SimpleRecordPipe(Context context, String id, SimpleExoPlayer player, RecordSinkAdapterDataSourceManager mgr,
                            String recordKey, ContentValues extValues, long readBufSize, PcrLogger pcrLogger, int sinkId, long maxDuration, boolean isReplay) throws IOException {
        this.id = id;
        this.player = player;
        this.updater = new RecordUpdater();
        this.recordKey = recordKey;
        this.extValues = extValues;
        // recordKey is treated as a directory path; mkdirs below creates it, and its result is
        // ignored, so an existing directory is fine.
        this.path = new File(recordKey);
        this.pcrLogger = pcrLogger;
        this.maxDuration = maxDuration;

        if (LOGGER.isEnableD()) LOGGER.d("open new Write file : %s - %d", path, pcrLogger.getDuration());
        //noinspection ResultOfMethodCallIgnored
        path.mkdirs();
        this.sinkId = sinkId;
        this.storage = new RecordingStorage(context, sinkId, path, extValues, isReplay);
        this.sinkOpen = false;
        this.startTime = C.TIME_UNSET;
        this.readTimeOffset = C.TIME_UNSET;
        this.lockState = 0;
        this.correctionDuration = 0;
        this.pts = C.TIME_UNSET;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public ContentValues getExtValues() {
        return extValues;
    }

    public final RecordingListener getListener() {
        return listener;
    }

    public long getRecordedDuration() {
        return pcrLogger.getDurationFromPts(pts);
    }

    /**
     * Span between the first and newest timeline entries less 300 ms, clamped at 0; for example
     * endTimes 1000 and 61500 give 60200.
     */
    public final long getContentDuration() {
        if (timelines.size() == 0)
            return 0;
        return Math.max(0, timelines.getLast().endTime - timelines.getFirst().endTime - 300);
    }

    public final long getContentLastTime() {
        return timelines.size() == 0 ? 0 : timelines.getLast().endTime;
    }

    public final long getContentStartTime() {
        return timelines.size() == 0 ? 0 : timelines.getFirst().endTime;
    }

    /**
     * Position of the open Source relative to the oldest retained entry; it is 0 when no source is
     * open or the list is empty.
     */
    public final long getOpenSourceOffsetTime() {
        return source == null ? 0 : timelines.size() == 0 ? 0 : source.offsetTime - timelines.getFirst().endTime;
    }

    public long getOpenPts() {
        return pts;
    }

    /**
     * Only PROP_LOCK is handled; any other value throws.
     */
    public int getProperty(RecordPropertyEnum recordProperty) {
        if (recordProperty != RecordPropertyEnum.PROP_LOCK) {
            throw new RuntimeException("Un reachable case " + recordProperty);
        }
        return lockState;
    }

    public final boolean setProperty(RecordPropertyEnum recordProperty, int n) throws IOException {
        if (recordProperty != RecordPropertyEnum.PROP_LOCK) {
            throw new RuntimeException("Un reachable case " + recordProperty);
        }
        // An unchanged value returns false without touching storage; a changed value is stored
        // first, then 1 adds a storage lock and returns true, a closed storage returns false, and
        // any other value throws UnsupportedOperationException.
        if (lockState != n) {
            lockState = n;
            if (!storage.isOpen())
                return false;
            if (n == 1) {
                storage.addLock();
                return true;
            }
            throw new UnsupportedOperationException();
        } else
            return false;
    }

    /**
     * True only while onAttach has activated the pipe and the storage is still open.
     */
    public final boolean enable() {
        return active && storage.isOpen();
    }

    public final void release() {
        // Keys under "/mnt/cifs/" release with syncWrite false, so closing the storage is handed
        // to a new thread instead of blocking the caller.
        release(!recordKey.startsWith("/mnt/cifs/"));
    }

    public final void release(boolean syncWrite) {
        if (LOGGER.isEnableD()) LOGGER.d("release(%s) - %s", syncWrite, path);
        // Order matters: the sink is closed before the updater is removed and the source is
        // closed, and only then is the storage closed; release runs in finally so it happens even
        // when close fails.
        if (isSinkOpen()) {
            try {
                closeSink(1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (handler != null) {
            handler.removeCallbacks(updater);
        }
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (storage.isOpen()) {
            if (!syncWrite) {
                new Thread(new RecordPipeTask(this, 7)).start();
            } else {
                try {
                    storage.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        storage.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the previous listener; with both a handler and a listener, any pending updater is
     * dropped before a RecordPipeTask with code 8 is posted.
     */
    public final RecordingListener setListener(Handler handler, RecordingListener listener) {
        RecordingListener prev = this.listener;
        this.handler = handler;
        this.listener = listener;
        if (handler != null && listener != null) {
            handler.removeCallbacks(updater);
            this.handler.post(new RecordPipeTask(this, 8));
        }
        return prev;
    }

    /**
     * Resets the listener and runs a RecordPipeTask with code 2 inline or posts it, then forgets
     * the handler; the listener field itself is kept.
     */
    public final void clearListener() {
        if (listener != null) {
            listener.reset();
            if (handler != null) {
                handler.removeCallbacks(updater);
                postOrRun(handler, new RecordPipeTask(this, 2));
                handler = null;
            }
        }
    }

    public final void removeRecordFiles() throws IOException {
        storage.removeAllSegments();
    }

    @Override
    public final void onAttach() {
        // The pipe becomes active only while the player is ready or buffering with no error; the
        // task with code 1 is posted only on the first switch from inactive to active.
        if ((player.getPlaybackState() == Player.STATE_READY ||
                player.getPlaybackState() == Player.STATE_BUFFERING)
                && player.getPlayerError() == null) {
            if (!active) {
                active = true;
                if (listener != null)
                    handler.post(new RecordPipeTask(this, 1));
            }
        } else {
            // When the player is not ready, the listener gets an event message and a task with
            // code 0 is posted; active stays unchanged.
            if (listener != null) {
                listener.onEventMessage(sinkId, recordKey, "OnAttach : Player is not ready");
                handler.post(new RecordPipeTask(this, 0));
            }
        }
    }

    public final void onStopPlayer(SimpleExoPlayer player) {
        // Only the player this pipe was built with is counted; its current position is added to
        // correctionDuration.
        if (this.player == player) {
            long duration = player.getCurrentPosition();
            correctionDuration += duration;
            if (LOGGER.isEnableD())
                LOGGER.d("onStopPlayer() - recordCorrectionDuration(%d) += new(%d)", correctionDuration, duration);
        }
    }

    @Override
    public boolean isSinkOpen() {
        return sinkOpen;
    }

    @Override
    public final boolean isSinkLocked() {
        return false;
    }

    @Override
    public final Object openSink(long position, long limit, long gap, long block) throws IOException {
        // Marks the sink open on every call, but startTime is set only by the first open, so it
        // keeps the time of the earliest open.
        sinkOpen = true;
        C.usToMs(limit);
        openTime = System.currentTimeMillis();
        if (startTime == C.TIME_UNSET)
            startTime = openTime;

        // Storage is opened only once; the starting PTS is read from pcrLogger just before that
        // first open.
        if (!storage.isOpen()) {
            pts = pcrLogger.getLastPts();

            if (LOGGER.isEnableD() && pts != C.TIME_UNSET)
                LOGGER.d("openSink at PTS : " + pts);
            storage.open(0);
        }
        return null;
    }

    @Override
    public final void eofSink(long position) {
        // not support
    }

    @Override
    public final void closeSink(long position) throws IOException {
        // With a handler, position 0 returns early and leaves sinkOpen and active set; any other
        // position removes the updater and posts a RecordPipeSeekTask with that position and mode
        // 0.
        if (handler != null) {
            if (position == 0) {
                return;
            }
            handler.removeCallbacks(updater);
            handler.post(new RecordPipeSeekTask(this, position, 0));
        }
        // Without a handler, the flags are cleared without posting anything.
        sinkOpen = false;
        active = false;
    }

    @Override
    public final int writeSink(ByteBuffer buffer, int length) throws ClosedByInterruptException {
        // An empty buffer, or a length of -1 before any byte has been written, writes nothing and
        // returns 0.
        if (buffer.remaining() == 0)
            return 0;
        if (writtenBytes == 0 && length == -1)
            return 0;

        int written = 0;
        if (storage.isOpen()) {
            // Byte offset where this chunk starts; it becomes the timeline entry's position if an
            // entry is added below.
            long offset = writtenBytes;
            try {
                written = storage.write(buffer);
                writtenBytes += written;
            } catch (ClosedByInterruptException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                // Up to ten I/O errors in a row only raise ioErrorCount and leave written at 0;
                // once the count exceeds 10, the storage is closed and released, and a task is
                // sent to the listener.
                if (10 < ioErrorCount) {
                    LOGGER.e("I/O Exception limit!");
                    e.printStackTrace();

                    if (listener != null)
                        listener.onEventMessage(sinkId, recordKey, e.getClass().getSimpleName() + " : " + e.getMessage());

                    // the posted task id depends on how closing the storage ended
                    int task = 5;
                    try {
                        try {
                            storage.close();
                            storage.release();
                            task = 3;
                        } catch (IOException e2) {
                            e2.printStackTrace();
                            task = 4;
                        }
                    } finally {
                        if (handler != null) {
                            handler.removeCallbacks(updater);
                        }
                        if (handler != null && listener != null) {
                            postOrRun(handler, new RecordPipeTask(this, task));
                        }
                    }
                } else {
                    ++ioErrorCount;
                    LOGGER.w("writeSink IO error!");
                }
            }

            // When openSink found the storage already open, pts is still unset here, so the first
            // write takes it from pcrLogger.
            if (pts == C.TIME_UNSET) {
                pts = pcrLogger.getLastPts();

                if (LOGGER.isEnableD() && pts != C.TIME_UNSET)
                    LOGGER.d("writeSink at first PTS : " + pts);
            }

            // Timelines advance only after a real write with a known start PTS while the player is
            // ready or buffering; such a write also resets the I/O error streak.
            if ((0 < written) && (pts != C.TIME_UNSET) && (player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_BUFFERING)) {
                ioErrorCount = 0;
                long duration = getRecordedDuration();
                // Whole seconds of recorded duration; for example 4750 ms becomes 4.
                int timelineSeconds = (int) (duration / 1000.0F);

                boolean update = false;
                // An entry is added for the very first write, then only when the whole-second
                // count grows and the write was not marked with length -1, giving about one entry
                // per second.
                if (timelines.size() == 0 || ((timelines.getLast().seconds < timelineSeconds) && (length != -1))) {
                    if (LOGGER.isEnableV())
                        LOGGER.v("add timeline %d, %d, %d", offset, timelineSeconds, duration);

                    storage.writeTime(duration);
                    lock.lock();
                    // Remembers the current tail before appending, so lastTimeline lags one entry
                    // behind the newest.
                    if (timelines.size() > 0)
                        lastTimeline = timelines.getLast();

                    // The stored byte position is backed off by DEFAULT_READ_GUARD when possible:
                    // offset 50000 stores 38720, while offset 5000 stores 5000 unchanged.
                    timelines.addLast(new RecordTimeline(offset > DEFAULT_READ_GUARD ? offset - DEFAULT_READ_GUARD : offset, timelineSeconds, duration));
                    lock.unlock();
                    update = true;
                }

                // With a maximum set, once the content span exceeds it by more than one second,
                // the bytes between the first two entries are dropped from storage and the first
                // entry is removed; each write removes at most one entry.
                if (maxDuration < Long.MAX_VALUE && getContentDuration() > maxDuration + 1000.0F) {
                    RecordTimeline firstSecond = timelines.getFirst();
                    RecordTimeline secondSecond = timelines.get(1);
                    if (LOGGER.isEnableD())
                        LOGGER.d("remove first %d", firstSecond.seconds);

                    try {
                        storage.removeFront(secondSecond.startPts - firstSecond.startPts);
                    } catch (IOException e) {
                        LOGGER.w("Skip IO exception");
                    }

                    lock.lock();
                    timelines.removeFirst();
                    lock.unlock();

                }

                // Listener is told only when a new timeline entry was added, not on every write.
                if (update && listener != null)
                    postOrRun(handler, new RecordPipeTask(this, 6));
            }
        }
        return written;
    }

    /**
     * Consecutive write I/O errors; reset to 0 by any write that passes the timeline condition in
     * writeSink.
     */
    public int ioErrorCount;

    @Override
    public final BufferSource.Source openSource() throws IOException {
        // Copy of the requested read time in milliseconds, taken once so the search uses one
        // consistent value.
        long readTimeOffset = this.readTimeOffset;
        RecordTimeline timeline;
        lock.lock();
        try {
        if (timelines.size() == 0) {
            if (LOGGER.isEnableD())
                LOGGER.d("timeline map is empty");
            timeline = null;
        } else if (timelines.size() == 1) {
            timeline = timelines.getFirst();
        } else {
            // Target second is the requested offset in whole seconds plus the first entry's
            // second; for example 12500 ms with the first entry at second 3 gives 15.
            int secondTime = ((int) ((float) readTimeOffset / 1000.0F)) + timelines.getFirst().seconds;
            timeline = lastTimeline;
            // A target at or beyond lastTimeline keeps lastTimeline, so reading starts one entry
            // behind the newest.
            if (timeline.seconds <= secondTime) {
                LOGGER.e("search time is too big - %d(%d), so reset last %d ms", readTimeOffset, secondTime, timeline.endTime);
            } else if (timelines.getFirst().seconds <= secondTime) {
                boolean found = false;
                // Walks from newest to oldest and stops at the first entry strictly before the
                // target second; for target 15 that is the newest entry with seconds 14 or lower.
                Iterator<RecordTimeline> iter = timelines.descendingIterator();
                for (; iter.hasNext(); ) {
                    timeline = iter.next();
                    if (timeline.seconds < secondTime) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    if (LOGGER.isEnableD())
                        LOGGER.d("fail search time - %d", readTimeOffset);

                    timeline = timelines.getFirst();
                }
            } else {
                // A target before the oldest retained second falls back to the first entry.
                timeline = timelines.getFirst();
            }
        }
        } finally {
            lock.unlock();
        }

        // With no timeline, byte position -1 makes the Source start reading at 0 and the start
        // time is 0.
        long posBytes = timeline == null ? -1 : timeline.startPts;
        long posTime = timeline == null ? 0 : timeline.endTime;
        if (LOGGER.isEnableI())
            LOGGER.i("openSource %d Selected %d - %d", this.readTimeOffset, posTime, posBytes);
        source = new Source(storage, posBytes);
        source.offsetTime = posTime;

        // Tells the listener the chosen start time through a RecordPipeSeekTask with mode 1.
        if (listener != null)
            handler.post(new RecordPipeSeekTask(this, posTime, 1));

        // Cleared so the first stall after a new open is reported without waiting for the 4000 ms
        // gap.
        lastStallTime = 0;

        return source;
    }

    public long lastStallTime;

    @Override
    public final int readSource(BufferSource.Source s, byte[] buffer, int offset, int length) throws IOException, InterruptedException {
        // A mismatched source is only logged; the read always uses the current source field.
        if (s != source) {
            LOGGER.w("Another source!");
        }

        lock.lock();
        int numOfRead;
        try {
            // Read happens under the lock so it cannot run at the same time as trimming or writes
            // to the timeline list.
            numOfRead = source.read(buffer, offset, length);
            readBytes += numOfRead;
        } finally {
            lock.unlock();
        }

        // After more than 12 empty reads in a row, a task with code 9 goes to the listener, at
        // most once per 4000 ms.
        if (numOfRead == 0 && (12 < emptyReadCount) && (listener != null)) {
            long now = System.currentTimeMillis();
            if (4000 < now - lastStallTime) {
                postOrRun(handler, new RecordPipeTask(this, 9));
                lastStallTime = System.currentTimeMillis();
            }
        }

        // An empty read yields the thread before the caller retries, and any data resets the empty
        // streak.
        if (numOfRead == 0) {
            ++emptyReadCount;
            Thread.yield();
        } else {
            emptyReadCount = 0;
        }

        return numOfRead;
    }

    /**
     * The value is read by the next openSource and divided by 1000 there, so it is taken as
     * milliseconds.
     */
    public final void setReadTimeOffset(long offsetSeconds) {
        if (LOGGER.isEnableD())
            LOGGER.d(Helpers.concatLong("setReadTimeOffset = ", offsetSeconds));
        this.readTimeOffset = offsetSeconds;
    }

    /**
     * Runs the task at once when called on the handler's own looper thread, otherwise queues it;
     * handler must not be null.
     */
    public final void postOrRun(Handler handler, Runnable task) {
        if (handler.getLooper() == Looper.myLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void notifySuccessReadyPlay(long sTime) {
        if (listener != null)
            listener.onSuccessReadyPlay(sTime);
    }

    private void notifyErrorRecording() {
        if (listener != null)
            listener.onErrorRecording(sinkId, recordKey, 1);
    }

    private void notifyStartRecording() {
        if (listener != null)
            listener.onStartRecording(sinkId, true, recordKey);
    }

    private void notifyReadOverflow() {
        if (listener != null)
            listener.onReadOverflow();
    }

    private void notifyResumeListener() {
        if (listener != null)
            listener.onResumeListener(sinkId, recordKey);
        // Starts the RecordUpdater polling loop directly on the calling thread.
        updater.run();
    }

    private void notifyUpdateStatus() {
        if ((listener != null) && storage.isOpen()) {
            long duration = getRecordedDuration();
            // Reports the recorded duration less 300 ms, or 0 when it is 300 ms or less; for
            // example 1250 ms reports 950.
            if (300 < duration) {
                if (LOGGER.isEnableD())
                    LOGGER.d("onUpdateStatus on write %s - %d, %d", path, pts, (duration - 300));
                listener.onUpdateStatus(sinkId, pts, (duration - 300));
            } else {
                if (LOGGER.isEnableD())
                    LOGGER.d("onUpdateStatus on write %s - %d", path, 0);
                listener.onUpdateStatus(sinkId, pts, 0);
            }
        }
    }

    private void notifyStopWithFlag(long flag) {
        // A flag of 0 maps to stop code 0 and any other value to 1.
        if (listener != null)
            listener.onStopRecording(sinkId, recordKey, (flag == 0) ? 0 : 1);
    }

    private void notifyPauseListener() {
        if (listener != null) {
            listener.onPauseListener(sinkId, recordKey);
            // Dropping the listener also ends the RecordUpdater loop, which reschedules only while
            // a listener is set, and makes every later notify call a no-op.
            listener = null;
        }
    }

    private void notifyStopRecording() {
        if (listener != null)
            listener.onStopRecording(sinkId, recordKey, 2);
    }

    /**
     * Same close-then-release sequence as the synchronous branch of release, for use off the
     * caller's thread.
     */
    private void releaseInThreadMode() {
        if (LOGGER.isEnableD()) {
            LOGGER.d("release in thread mode");
        }
        if (storage.isOpen()) {
            try {
                storage.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    storage.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (LOGGER.isEnableD()) {
                    LOGGER.d("release in thread mode complete");
                }
            }
        }
    }

    /**
     * Reads recorded bytes through a storage read session; it shares the enclosing pipe's lock and
     * readBytes counter.
     */
    public final class Source implements BufferSource.Source {

        public RecordingStorage.ReadSession readSession;
        public long offsetTime;

        public Source(RecordingStorage storage, long position) throws IOException {
            if (LOGGER.isEnableD())
                LOGGER.d("Start Source - %s:%d", storage.toString(), position);
            // The outer readBytes becomes the start position, or 0 when the position is -1.
            readBytes = 0;
            if (position != -1)
                readBytes = position;

            // The read session is opened under the pipe lock so it cannot race with a writer
            // trimming the front of the storage.
            try (CloseableLock closeableLock = CloseableLock.lock(lock)) {
                readSession = storage.openReadSession(readBytes);
                if (readSession == null) {
                    throw new IOException("Can't open Read Session");
                }
            }
        }

        @Override
        public final void close() throws IOException {
            // Closing twice is harmless: the session is cleared after the first close.
            if (readSession == null)
                return;
            if (SimpleRecordPipe.getLogger().isEnableD())
                SimpleRecordPipe.getLogger().d("input Source close");
            readSession.close();
            readSession = null;
        }

        @Override
        public final int read(byte[] buffer, int offset, int length) throws IOException {
            // A closed source reads 0 bytes, which readSource counts as an empty read.
            if (readSession == null)
                return 0;
            return readSession.read(buffer, offset, length);
        }
    }

    public final class RecordUpdater implements Runnable {
        @Override
        public void run() {
            // Until the storage is open, the check is retried every 500 ms while a handler exists.
            if ((storage == null) || !storage.isOpen()) {
                LOGGER.w("Still not ready recordStorage");
                if (handler != null) {
                    handler.postDelayed(this, 500);
                }
                return;
            }

            // Without a listener the loop neither reports nor reschedules, so it stops until it is
            // started again.
            if ((listener != null)) {
                if ((pts != C.TIME_UNSET) && storage.isOpen()) {
                    long duration = getRecordedDuration();
                    // Durations above 300 ms are reported less 300 and also passed to the storage;
                    // shorter ones report 0 and are not passed on.
                    if (duration > 300L) {
                        if (LOGGER.isEnableD() && logThrottle.check())
                            LOGGER.d("onUpdateStatus %s - %d, %d", path, pts, duration - 300);
                        listener.onUpdateStatus(sinkId, pts, duration - 300);
                        storage.notifyDuration(duration - 300);
                    } else {
                        if (LOGGER.isEnableD())
                            LOGGER.d("onUpdateStatus %s - %d, %d", path, pts, 0);
                        listener.onUpdateStatus(sinkId, pts, 0);
                    }
                }

                if (handler != null)
                    handler.postDelayed(this, 300);
            }
        }
    }

    public enum RecordPropertyEnum {
        PROP_LOCK
    }

    /**
     * One per-second mark in the recording: startPts holds the write byte offset less the read
     * guard, seconds the whole seconds recorded, and endTime the recorded duration in milliseconds
     * at that point.
     */
    public static final class RecordTimeline {

        public final long startPts;
        public final int seconds;
        public final long endTime;

        public RecordTimeline(long startPts, int seconds, long endTime) {
            this.startPts = startPts;
            this.seconds = seconds;
            this.endTime = endTime;
        }

    }

}
