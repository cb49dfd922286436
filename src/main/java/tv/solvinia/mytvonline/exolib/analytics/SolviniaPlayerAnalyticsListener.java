/*
 * Recovers the main player from repeated unexpected audio discontinuities and from video codec
 * input buffers that are too small. It seeks one second back, then waits for a seek discontinuity
 * followed by the ready state, or a three-second limit, before calling the session's connector.
 * The session struct holds the player, the connector, a handler on the application looper, a
 * collector of audio error timestamps and the sequence queue; setNotify fills them and a
 * playlist-changed transition drops the player and connector. One static instance is shared, and
 * its inner PiP listener compares PiP and main video widths so that a PiP message can fail the PiP
 * video renderer.
 */
package tv.solvinia.mytvonline.exolib.analytics;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderException;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;
import java.util.function.Function;

import tv.solvinia.mytvonline.exolib.util.FixedCircularArrayDeque;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

import media.player.DeviceQuirks;

/**
 * Analytics listener shared by the main player. It recovers from audio discontinuity and codec capacity
 * errors by seeking back and notifying the current media item session, and, together with the PiP listener,
 * guards against decoding two high resolution streams at the same time.
 */
public final class SolviniaPlayerAnalyticsListener implements AnalyticsListener {

    /**
     * Shared by the outer listener and its inner classes, including the PiP listener.
     */
    public static final Logger logger = new Logger("PlayerExo", "FAnalytics");
    /**
     * Null until getMainInstance first runs; every later lookup returns this same object.
     */
    public static SolviniaPlayerAnalyticsListener instance;


    /**
     * getMainInstance must have run first, otherwise this throws. Each call replaces the
     * instance's pipListener, so the main listener's resolution checks only look at the newest PiP
     * player.
     */
    public static PipAnalyticsListener createPipInstance(SimpleExoPlayer simpleExoPlayer) {
        if (instance == null) throw new RuntimeException("PipInstance first created!");
        instance.pipListener = instance.new PipAnalyticsListener(simpleExoPlayer);
        return instance.pipListener;
    }

    /**
     * Once the instance exists, later calls return it and their trackSelector argument has no
     * effect.
     */
    public static SolviniaPlayerAnalyticsListener getMainInstance(MappingTrackSelector trackSelector) {
        if (instance == null) {
            instance = new SolviniaPlayerAnalyticsListener(trackSelector);
        }
        return instance;
    }

    /**
     * Holds the value from the latest onOpenHttpClient call, or null if none has arrived yet.
     */
    public final String getLastUserAgent() {
        return lastUserAgent;
    }

    public SolviniaPlayerAnalyticsListener(MappingTrackSelector trackSelector) {
    }

    /**
     * Recovery cannot fire until this runs. Each call builds a new collector, handler and queue,
     * so audio error timestamps collected under the earlier session are discarded.
     */
    public void setNotifyCurrentMediaItemSession(SimpleExoPlayer simpleExoPlayer, NotifyConnector<List> connector) {
        if (logger.isEnableD()) logger.d("setNotifyCurrentMediaItemSession");
        session.setNotify(simpleExoPlayer, connector);
    }

    /**
     * Rejects unknown (NO_VALUE) and zero sizes, so a format of 1920 by 0 returns false.
     */
    public final boolean isValidDimensions(Format format) {
        if (format == null || format.width == Format.NO_VALUE || format.height == Format.NO_VALUE || format.width == 0 || format.height == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onLoadStarted(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {
        session.onLoadStarted();
    }

    @Override
    public void onLoadCompleted(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {
        session.onLoadCompleted();
    }

    @Override
    public void onDownstreamFormatChanged(@NonNull EventTime eventTime, @NonNull MediaLoadData mediaLoadData) {
        // The pairing check runs only on devices passing the device check, after a PiP listener
        // exists.
        if (!DeviceQuirks.isSolviniaDevice() || pipListener == null || mediaLoadData == null) return;
        if (isValidDimensions(mediaLoadData.trackFormat)) {
            Integer width = pipListener.width;
            int height = pipListener.height;
            // Fires only when the PiP video is already 2048 wide or more and the new main track
            // format is too. For example, PiP at 3840 and main switching to 2560 sends the
            // message, while a main switch to 1920 does nothing.
            if (isHighResolution(width)) {
                width = mediaLoadData.trackFormat.width;
                height = mediaLoadData.trackFormat.height;
                if(isHighResolution(width)) pipListener.sendResizeMessage();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(@NonNull EventTime eventTime, @NonNull VideoSize videoSize) {
        // Same pairing check against the decoded main size; the size is stored afterwards in every
        // case, so the PiP listener always compares against the latest main size.
        if(pipListener != null && isHighResolution(videoSize.width)) {
            Integer width2 = pipListener.width;
            int height2 = pipListener.height;
            if(isHighResolution(width2)) {
                pipListener.sendResizeMessage();
            }
        }
        this.videoSize = videoSize;
        // Only the callback most recently passed to getVideoSizeAsync is called, and its return
        // value is ignored.
        if (videoSizeCallback != null) videoSizeCallback.apply(videoSize);
    }


    @Override
    public void onPositionDiscontinuity(@NonNull EventTime eventTime, @NonNull Player.PositionInfo oldPositionInfo, @NonNull Player.PositionInfo newPositionInfo, int reason) {
        // Supplies the first step of NOTIFY_RESET_TRACK_SEQUENCE; sequence() ignores it when no
        // queue run is active.
        if (reason == Player.DISCONTINUITY_REASON_SEEK && session.isValidNotifyCurrentSession()) {
            session.futureSequenceQueue.sequence(DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public void onPlaybackStateChanged(@NonNull EventTime eventTime, int state) {
        if (state == Player.STATE_READY && session.isValidNotifyCurrentSession()) {
            // Supplies the second step; a ready state arriving before the seek step does not
            // advance the queue.
            session.futureSequenceQueue.sequence(STATE_READY);
        }
    }

    @Override
    public void onMediaItemTransition(@NonNull EventTime eventTime, @Nullable MediaItem mediaItem, int reason) {
        if (logger.isEnableD()) logger.d("onMediaItemTransition %d, %s", reason, mediaItem);
        // Only playlist-changed transitions end the session; afterwards
        // isValidNotifyCurrentSession stays false until setNotify runs again.
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED) session.startNewSession(mediaItem);
    }

    public final void onOpenHttpClient(String userAgent, int connectTimeoutMillis, int readTimeoutMillis) {
        lastUserAgent = userAgent;
    }

    private void enableFrequencyCollector() {
        session.frequencyCollector.enable();
    }

    private void notifyNow() {
        session.connector.callNotify(3, null);
    }

    // Notifies and re-enables the audio discontinuity collector after a delay.
    private void notifyWithDelay() {
        notifyNow();
        // The collector was disabled on the audio error path; it is enabled again 5000 ms after
        // notifying, so errors inside that gap are not counted. Posting on the session handler
        // lets startNewSession cancel this.
        session.handler.postDelayed(this::enableFrequencyCollector, 5000L);
    }

    /**
     * Does not fetch a size now; the callback is only run on the next main onVideoSizeChanged.
     */
    public final void getVideoSizeAsync(Function<VideoSize, Void> videoSizeCallback) {
        this.videoSizeCallback = videoSizeCallback;
    }

    @Override
    public void onVideoCodecError(@NonNull EventTime eventTime, @NonNull Exception videoCodecError) {
        // A single capacity error starts recovery, whereas audio errors need seven within the
        // collector window.
        if (videoCodecError instanceof DecoderInputBuffer.InsufficientCapacityException && session.isValidNotifyCurrentSession()) {
            logger.i("Fire NOTIFY_RESET_TRACK on onVideoCodecError");
            SimpleExoPlayer simpleExoPlayer = session.player;
            // The threshold is -1000, so this seeks one second behind the current position.
            simpleExoPlayer.seekTo(simpleExoPlayer.getCurrentPosition() + NOTIFY_RESET_TRACK_THRESHOLD_MS);
            // The seek should produce the discontinuity and then the ready state; matching both,
            // or reaching the 3000 ms limit, runs notifyNow on the session handler.
            session.futureSequenceQueue.start(NOTIFY_RESET_TRACK_SEQUENCE, this::notifyNow, session.handler);
        }
    }

    @Override
    public void onAudioSinkError(@NonNull EventTime eventTime, @NonNull Exception audioSinkError) {
        if (audioSinkError instanceof AudioSink.UnexpectedDiscontinuityException && session.isValidNotifyCurrentSession()) {
            // Uses the event's realtime clock; the offer is dropped while the collector is
            // disabled.
            session.frequencyCollector.offer(eventTime.realtimeMs);
            // Example: seven errors at 0, 1000, ... 6000 ms give a span of 6000, under the 9000
            // window, so this is true; with only six held it is false.
            if (session.frequencyCollector.check()) {
                logger.i("Fire NOTIFY_RESET_TRACK on onAudioSinkError");
                SimpleExoPlayer simpleExoPlayer = session.player;
                simpleExoPlayer.seekTo(simpleExoPlayer.getCurrentPosition() + NOTIFY_RESET_TRACK_THRESHOLD_MS);
                // Clearing, then disabling, keeps the old burst from triggering again;
                // notifyWithDelay enables counting again later.
                session.frequencyCollector.reset();
                session.frequencyCollector.disable();
                session.futureSequenceQueue.start(NOTIFY_RESET_TRACK_SEQUENCE, this::notifyWithDelay, session.handler);
            }
        }
    }

    /**
     * Unboxes its argument, so null throws NullPointerException; 2048 counts as high resolution
     * and 2047 does not.
     */
    public final boolean isHighResolution(Integer integer) {
        return integer >= 2048;
    }

    /**
     * Listener of the PiP player. When both the main and the PiP player play a high resolution stream,
     * the PiP video renderer is made to fail with a format-exceeds-capabilities error.
     */
    public class PipAnalyticsListener implements AnalyticsListener {
        public final SimpleExoPlayer player;
        /**
         * Zero means no PiP size is known yet; the main listener reads these fields directly.
         */
        public int width;
        public int height;


        public PipAnalyticsListener(SimpleExoPlayer player) {
            this.player = player;
        }

        @Override
        public void onVideoInputFormatChanged(@NonNull EventTime eventTime, @NonNull Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
            logger.i("onVideoInputFormatChanged %s", format);
            if (Util.DEVICE.startsWith("ZMini") && "SOLVINIA".equals(Util.MANUFACTURER)) {
            }
        }

        @Override
        public void onDownstreamFormatChanged(@NonNull EventTime eventTime, @NonNull MediaLoadData mediaLoadData) {
            if (!DeviceQuirks.isSolviniaDevice()) return;
            // Records the format only while no size is known; later format changes are ignored
            // until onVideoDisabled zeroes the fields.
            if (width == 0 && height == 0) {
                if (mediaLoadData == null) return;
                if (SolviniaPlayerAnalyticsListener.this.isValidDimensions(mediaLoadData.trackFormat)) {
                    width = mediaLoadData.trackFormat.width;
                    height = mediaLoadData.trackFormat.height;
                    // The PiP width stays recorded even when the main player has not reported a
                    // size yet.
                    if (SolviniaPlayerAnalyticsListener.this.videoSize == null) return;
                    Integer videoWidth = SolviniaPlayerAnalyticsListener.this.videoSize.width;
                    int videoHeight = SolviniaPlayerAnalyticsListener.this.videoSize.height;
                    if (SolviniaPlayerAnalyticsListener.this.isHighResolution(videoWidth) && SolviniaPlayerAnalyticsListener.this.isHighResolution(width)) {
                        sendResizeMessage();
                    }
                }
            }
        }

        @Override
        public final void onVideoSizeChanged(@NonNull EventTime eventTime, @NonNull VideoSize videoSize) {
            // Stored before the device check, so the main listener sees the PiP size on every
            // device.
            width = videoSize.width;
            height = videoSize.height;
            if (DeviceQuirks.isSolviniaDevice()) {
                Integer videoWidth = 0;
                int videoHeight = 0;
                if (SolviniaPlayerAnalyticsListener.this.videoSize != null) {
                    videoWidth = SolviniaPlayerAnalyticsListener.this.videoSize.width;
                    videoHeight = SolviniaPlayerAnalyticsListener.this.videoSize.height;
                    if (SolviniaPlayerAnalyticsListener.this.isHighResolution(videoWidth) && SolviniaPlayerAnalyticsListener.this.isHighResolution(width)) {
                        sendResizeMessage();
                    }
                }
            }
        }

        @Override
        public final void onVideoDisabled(@NonNull EventTime eventTime, @NonNull DecoderCounters decoderCounters) {
            // Zeroing lets the next downstream format be recorded, and the main listener's checks
            // treat 0 as below 2048.
            height = width = 0;
        }

        @Override
        public void onLoadStarted(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadCompleted(@NonNull EventTime eventTime, @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData) {

        }

        @Override
        public void onTracksChanged(@NonNull EventTime eventTime, @NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {

        }

        @Override
        public void onVideoDecoderInitialized(@NonNull EventTime eventTime, @NonNull String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        }

        public void sendResizeMessage() {
            // The message's target is throwUhdLimitException, which the player invokes on its
            // playback thread after send.
            player.createMessage(this::throwUhdLimitException).send();
        }

        // Runs on the playback thread and fails the video renderer.
        public void throwUhdLimitException(int messageType, Object payload) throws ExoPlaybackException {
            logger.w("Force DecoderException(FORMAT_EXCEEDS_CAPABILITIES)!");
            // The error is built as not recoverable, for renderer index 0 with no format and with
            // support FORMAT_EXCEEDS_CAPABILITIES.
            throw ExoPlaybackException.createForRenderer(new DecoderException("UHD Decoding Limit Exception"),
                    "mediaCodec Video", 0, null, C.FORMAT_EXCEEDS_CAPABILITIES, false);
        }
    }

    /**
     * Negative, so adding it to the current position moves playback backward.
     */
    private static final long NOTIFY_RESET_TRACK_THRESHOLD_MS = -1000;
    private static final String STATE_READY = "Player.STATE_READY";
    private static final String DISCONTINUITY_REASON_SEEK = "Player.DISCONTINUITY_REASON_SEEK";
    /**
     * Order matters: the seek discontinuity must be matched before the ready state.
     */
    private static final String[] NOTIFY_RESET_TRACK_SEQUENCE = new String[]{DISCONTINUITY_REASON_SEEK, STATE_READY};


    /**
     * Runs the completion task once the expected events arrive in order, or after the time limit.
     */
    public class FutureSequenceQueue {
        public String[] expectedSequence;
        /**
         * Position of the next expected event; reset to 0 by each start.
         */
        public int index;
        public Handler handler;
        public Runnable completionTask;
        /**
         * True from start until completion or the time limit, whichever runs first.
         */
        public boolean active;
        public final long limitMillis;

        public FutureSequenceQueue(long limitMillis) {
            this.limitMillis = limitMillis;
        }

        public void sequence(String event) {
            // Events out of order are ignored without resetting index, so a ready state before the
            // seek leaves index at 0.
            if (active && index < expectedSequence.length && expectedSequence[index].equals(event)) {
                if (logger.isEnableD()) logger.d("FutureSequence match %s", expectedSequence[index]);
                ++index;
                if (index >= expectedSequence.length) {
                    completeFutureQueue();
                }
            }
        }

        public void completeFutureQueue() {
            active = false;
            // Removing the pending time-limit task first means the task is posted once, and it
            // always runs later on the handler's thread rather than inside this call.
            handler.removeCallbacks(completionTask);
            if (logger.isEnableD()) logger.d("Final FutureSequence");
            handler.post(completionTask);
        }

        public void start(String[] expectedSequence, Runnable completionTask, Handler handler) {
            // Cancels the pending task of an earlier start before arming the time limit.
            if (this.handler != null) this.handler.removeCallbacks(this.completionTask);
            this.expectedSequence = expectedSequence;
            // The wrapper clears active on either path, and keeping the wrapper in the field lets
            // removeCallbacks match the posted time-limit task.
            this.completionTask = () -> {
                active = false;
                completionTask.run();
            };
            this.handler = handler;
            this.index = 0;
            this.active = true;
            // The limit comes from the constructor, 3000 ms for the session queue.
            handler.postDelayed(this.completionTask, limitMillis);
        }
    }

    /**
     * Reports when the last {@code capacity} timestamps fall within {@code windowMillis}.
     */
    public class FrequencyCollector {
        public final FixedCircularArrayDeque<Long> timestamps;
        public final long windowMillis;
        public final int capacity;
        public boolean disabled;

        public FrequencyCollector(long windowMillis, int capacity) {
            this.windowMillis = windowMillis;
            this.capacity = capacity;
            this.timestamps = new FixedCircularArrayDeque<>(capacity, false);
        }

        public void disable() {
            disabled = true;
        }

        public void enable() {
            disabled = false;
        }

        public void offer(long time) {
            if (disabled) return;
            timestamps.offer(time);
        }

        public void reset() {
            timestamps.clear();
        }

        public boolean check() {
            if (disabled) return false;
            // True only when enabled, holding at least capacity timestamps, and the first-to-last
            // span is under windowMillis.
            return timestamps.size() >= capacity
                    && timestamps.getLast() - timestamps.getFirst() < windowMillis;
        }
    }

    public class MediaItemSessionStruct {
        public SimpleExoPlayer player;
        public NotifyConnector<List> connector;
        public FrequencyCollector frequencyCollector;
        public Handler handler;
        public FutureSequenceQueue futureSequenceQueue;

        private MediaItemSessionStruct() {
        }

        public void setNotify(SimpleExoPlayer simpleExoPlayer, NotifyConnector<List> connector) {
            this.player = simpleExoPlayer;
            this.connector = connector;
            // Seven audio errors within 9000 ms trigger recovery.
            this.frequencyCollector = new FrequencyCollector(9000, 7);
            // Uses the application looper, so delayed notifies, sequence completion and
            // re-enabling all run on that thread.
            this.handler = new Handler(simpleExoPlayer.getApplicationLooper());
            this.futureSequenceQueue = new FutureSequenceQueue(3000);
        }

        public void startNewSession(MediaItem mediaItem) {
            // Cancels every pending task on this handler, including the sequence time limit, a
            // pending completion and a scheduled collector re-enable.
            if (handler != null) handler.removeCallbacksAndMessages(null);
            this.player = null;
            this.connector = null;
        }

        public void onLoadStarted() {
        }

        public void onLoadCompleted() {
        }

        public boolean isValidNotifyCurrentSession() {
            // Both fields are set only by setNotify and cleared only by startNewSession.
            return player != null && connector != null;
        }

    }

    /**
     * Created once with the listener; its fields stay null until setNotify.
     */
    public final MediaItemSessionStruct session = new MediaItemSessionStruct();
    /**
     * Latest decoded main video size, read by the PiP listener's comparisons; null until the first
     * size change.
     */
    public VideoSize videoSize;
    public PipAnalyticsListener pipListener;
    public Function<VideoSize, Void> videoSizeCallback;
    public String lastUserAgent;
}
