/*
 * Plays live TV channels through two ExoPlayer instances and records them. A data player, whose
 * renderers output nothing, loads the stream into a record manager. A live player on the caller's
 * looper renders the manager's live output through a passthru source, and recording and timeshift
 * pipes attach to the same manager as sinks. zap predicts or detects the stream's media type, then
 * a ZapTask runs on the ZapperTh thread, builds the data and live sources and queues MSG_PREPARE
 * for MessageHandler, which prepares both players. Player, loader and pipe events come back
 * through the listener inner classes, and postCallback hands them to the three app-facing
 * interfaces. A recording can move to a background data player when its channel is left and be
 * adopted again by MSG_PREPARE on return, with players, detect requests, meters and PCR loggers
 * swapped together in mutable fields shared by every path.
 */
package tv.solvinia.mytvonline.live.zapper;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import app.player2.UnsupportedAudioFilter;
import app.zapper.tasks.ZapInfo;
import app.zapper.tasks.ZapperSinkOverflowListener;
import media.player.DeviceQuirks;
import media.player.LoadControlSelector;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerGlobalContactor;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.VendorPlayerAdditions;
import com.google.android.exoplayer2.VendorRenderersFactory;
import com.google.android.exoplayer2.extractor.VendorExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSourceAdditions;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSourceAdditions;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory;
import tv.solvinia.mytvonline.exolib.record.RecordingListener;
import tv.solvinia.mytvonline.exolib.renderer.DefaultNullRendererFactory;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaAudioCapabilitiesEditor;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory;
import tv.solvinia.mytvonline.exolib.source.BufferDataSource;
import tv.solvinia.mytvonline.exolib.source.SolviniaHlsPlaylistTracker;
import tv.solvinia.mytvonline.exolib.source.SolviniaLiveMediaSourceFactory;
import tv.solvinia.mytvonline.exolib.source.MediaLoaderCallback;
import tv.solvinia.mytvonline.exolib.source.MediaSourceResult;
import tv.solvinia.mytvonline.exolib.source.PcrLogger;
import tv.solvinia.mytvonline.exolib.source.RecordSinkAdapterDataSourceManager;
import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe;
import tv.solvinia.mytvonline.exolib.source.SmartUriPredictor;
import tv.solvinia.mytvonline.exolib.source.UriDetectPredArgResult;
import tv.solvinia.mytvonline.exolib.source.UriMediaTypeDetector;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener;
import tv.solvinia.mytvonline.exolib.upstream.hls.SolviniaHlsErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.util.BufferStatus;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.DelayedExecutor;
import tv.solvinia.mytvonline.exolib.util.FormatUtil;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.HandlerCourier;
import tv.solvinia.mytvonline.exolib.util.LimitSizeHashMap;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.StreamLog;
import tv.solvinia.mytvonline.exolib.util.ThreadPollingWorker;
import tv.solvinia.mytvonline.exolib.util.ThreadUtil;
import tv.solvinia.mytvonline.exolib.util.ThreadWorker;
import tv.solvinia.mytvonline.exolib.util.TimeBomb;
import tv.solvinia.mytvonline.exolib.util.TsUtil;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class ChannelZapper {
    public static final Logger LOGGER =
        new Logger("VendorExo", "ZAPPER", false, 3);
    /**
     * Keys of recordings that are running. A key is added when a pipe reports its start and
     * removed on stop or error. The set is static, so every zapper in the process shares it, and
     * it is a plain HashSet with no locking of its own.
     */
    public static final HashSet<String> activeRecordKeys = new HashSet<>();
    /**
     * Maps a record key to the key that is reported in its place. Each listener below looks a key
     * up here before using it, and falls back to the key itself when there is no entry. It is
     * built with a size argument of 10 and is only read in this class.
     */
    public static final LimitSizeHashMap<String, String> recordKeyRollbacks =
        new LimitSizeHashMap<>(
            10);

    /**
     * Logged in hex at construction and handed to StreamLog.startZapper.
     */
    private static final long TID = 416291394236L;
    /**
     * Period in ms of the decode health check. MSG_DECODE_MONITOR is first sent this long after a
     * zap starts, and is sent again with the same delay after each check that passes.
     */
    final static int PLAYER_BUFFER_TIMEOUT = 8000;

    /**
     * What codes for MessageHandler. Queued MSG_STOP and MSG_PREPARE messages are removed before a
     * fresh stop and prepare are sent, so a new pair replaces any pair still waiting in the queue.
     */
    final static int MSG_STOP = 9001;
    final static int MSG_PREPARE = 9002;
    /**
     * MSG_DETECT_DONE carries the selected media type in arg1 and the stream Uri in obj, and is
     * used for feedback to the predictor.
     */
    final static int MSG_DETECT_DONE = 9101;
    final static int MSG_DECODE_MONITOR = 9102;

    public final Context context;
    /**
     * Looper given by the caller. The live player and workerHandler both run on it, so
     * postCallback delivers listener calls on this thread.
     */
    public final Looper looper;
    public final SolviniaDatabase.Directory database;
    public final SolviniaBandwidthMeter bandwidthMeter;
    public final LoadControlSelector loadControlProvider;
    /**
     * Runs ZapTasks on the ZapperTh thread rather than the caller's looper, because building a
     * source first waits for the detector to become ready.
     */
    public final ZapExecutor zapExecutor;

    public final HandlerCourier handlerCourier;
    public final MessageHandler workerHandler;
    /**
     * Bound to the ZapperTh looper, not to the app's main looper. It runs the predictor setup and
     * the A2DP query.
     */
    public final Handler mainHandler;

    public final SolviniaMediaDalvaTroFactory dalvaTroFactory;
    public final VendorExtractorsFactory extractorsFactory;
    /**
     * Both HTTP factories go to liveMediaSourceFactory. execute sets the zap's user agent on
     * dataHttpFactory for single-player channels and on liveHttpFactory for all other channels.
     * Only liveHttpFactory is given dataPlayerListenerFactory.
     */
    public final SolviniaHttpDataSource.Factory liveHttpFactory;
    public final SolviniaHttpDataSource.Factory dataHttpFactory;

    /**
     * Passed to liveMediaSourceFactory. On each timestamp calibration it switches whichever live
     * player is current to a standalone media clock, and it always returns true.
     */
    public final CalibrationListener livePlayerListener = new CalibrationListener();
    /**
     * Its player field must point at the current data player, because every listener it creates is
     * bound to that player. It is reassigned wherever dataPlayer changes hands.
     */
    public final DataListenerFactory dataPlayerListenerFactory = new DataListenerFactory();

    /**
     * Pool of eight polling detect workers. zap takes one when prediction fails, and each worker
     * pushes itself back from onComplete, so take blocks while all eight are out.
     */
    public final LinkedBlockingDeque<PollingDetectWorker> freePredictionWorkers;
    /**
     * Detector of the task now running in execute. It is cleared once the task's sources are
     * built, and zap resets it when the pool is empty.
     */
    public ThreadWorker<UriDetectPredArgResult> predictionWorker;
    /**
     * Filled asynchronously on ZapperTh by the constructor. Every get, in zap, startBgRecording
     * and MSG_DETECT_DONE, blocks until the predictor exists.
     */
    public final CommonFuture<SmartUriPredictor> predictionFuture;
    public final SolviniaLiveMediaSourceFactory liveMediaSourceFactory;

    public final MediaLoaderListener mediaLoaderListener;

    // Zapper Callbacks
    public boolean channelChanged;
    /**
     * Listener targets are set from outside. postCallback skips any call whose target is null, so
     * a target left unset receives nothing.
     */
    public ZapperListener playerListenerTarget;
    public ZapperPlayerListener zapperListenerTarget;
    public ZapperCallback zapperCallback;

    /**
     * Renders what is on screen. Its source is singlePlayerSource: either a passthrough of the
     * data player's stream or a read from a pipe. createLivePlayer(Context, boolean) replaces it.
     */
    public SimpleExoPlayer livePlayer;
    public DefaultTrackSelector trackSelector;
    /** The codec checker the live player's renderers were built with; a rebuilt player reuses it. */
    private UnsupportedAudioFilter downloadCodecChecker;
    /**
     * Loads mediaSource with renderers that output nothing and feeds the record manager. It is
     * built on the main looper, and is swapped with bgLivePlayer when a recording moves between
     * foreground and background.
     */
    public SimpleExoPlayer dataPlayer;
    public SolviniaBandwidthMeter.BaseBandwidthMeter dataBandwidthMeter;

    /**
     * mediaSource is the data player's source and is null for single-player channels.
     * singlePlayerSource is the source the live player was last prepared with. recordingSource and
     * timeShiftSource keep the pipe sources, so isPlayTimeshift and onReadOverflow can tell by
     * identity which of them is playing.
     */
    public MediaSource mediaSource;
    public MediaSource singlePlayerSource;
    public MediaSource recordingSource;
    public MediaSource timeShiftSource;

    /**
     * Bandwidth meter of the background data player. It stays disabled while that player is in the
     * background and is enabled again when MSG_PREPARE adopts the player as dataPlayer.
     */
    public SolviniaBandwidthMeter.BaseBandwidthMeter pendingBandwidthMeter;

    public BufferStatus bufferStatus;

    /**
     * True only when the last createLivePlayer call ran on a platform device with A2DP output on.
     */
    public boolean recordingEnabled = false;
    public SimpleRecordPipe recordingPipe;
    public SimpleRecordPipe timeShiftPipe;
    /**
     * recordingRequest owns the detect result of the background player, and bgRecordingRequest
     * owns that of the current data player. The two swap when a recording moves between foreground
     * and background, and each is released when its player is dropped. recordingSourceResult holds
     * the background recording's source pair, so a zap back to that channel can reuse it.
     */
    public DetectRequest recordingRequest;
    public MediaSourceResult recordingSourceResult;
    public DetectRequest bgRecordingRequest;
    public final RecordingListenerImpl recordingListener = new RecordingListenerImpl();
    public final BgRecordingListener bgRecordingListener = new BgRecordingListener();

    /**
     * recordPcrLogger goes with the data player's source and bgPcrLogger with the background
     * source. They are swapped along with the players.
     */
    public PcrLogger recordPcrLogger;
    public PcrLogger bgPcrLogger;
    public ExoPlayerGlobalContactor.HealthCheckStruct healthCheckStruct;

    /**
     * Record manager of the current data player's source. It is null for single-player and
     * live-only channels, and startRecord, connectRunningDataPlayer and isDataPlayerReady read
     * null as "nothing to record or reconnect".
     */
    public RecordSinkAdapterDataSourceManager recordManager;

    /**
     * Cleared by the first zap task that completes, which then sends zapperCallback.onReady. After
     * that, onReady is never sent again.
     */
    public boolean firstZapPending = true;
    /**
     * Set after each live player prepare. The first READY state afterwards clears it and reports
     * onPlayerReady, so that report comes once per prepare. While it is set, playerListener drops
     * unrecognized-input errors.
     */
    public boolean readyPending = true;

    // 0: none, 1: live, 2: recording or timeshift
    public int livePlayerSourceFrom;
    /**
     * Value of the global encoded_surround_output setting, read at the last createLivePlayer call.
     */
    public int encodedSurroundMode;
    /**
     * While this is set, onUpdateStatus and onReadOverflow leave the speed alone.
     * setPlaybackStatus clears it when resuming at a speed other than 1.
     */
    public boolean playbackSpeedLock;
    /**
     * Cache for isA2dpAudioDevice: the future of the last query and the time that query ran.
     */
    public long lastA2dpCheckTime;
    public CommonFuture<Boolean> a2dpFuture;
    /**
     * Watchdog armed by restartDataPlayerWithNewChannel and cancelled as soon as the live player
     * starts playing.
     */
    public final TimeBomb timeBomb = new TimeBomb();
    /**
     * Arguments of the last full zap or quick restart. execute and onSelectedMediaType overwrite
     * its position with the detected media type, and restartDataPlayerWithNewChannel reads that
     * value back, where 2 selects HLS.
     */
    public ZapInfo lastZapInfo;
    /**
     * currentZapTask is the task execute ran last. lastCriticalTask starts as the same task but is
     * cleared after one critical-codec report, so each zap reports at most once.
     */
    public ZapTask currentZapTask, lastCriticalTask;
    /**
     * Logger for the renderer extractors of the live player's current source. onUpdateStatus reads
     * its last PTS to compute the playback position.
     */
    public PcrLogger rendererPcrLogger;
    /**
     * Data player of a background recording. It is held here until MSG_PREPARE adopts it, or until
     * stopRecord or releaseRecordingResources releases it.
     */
    public SimpleExoPlayer bgLivePlayer;
    public SimpleExoPlayer bgDataPlayer;
    /**
     * Throttles repeated log lines in postCallback; it is built with 5000 ms.
     */
    public final Utils.FrequentlyHelper frequentCheck = new Utils.FrequentlyHelper(5000L);
    /**
     * Last runnable passed to postCallback, compared by identity to decide whether a repeat is
     * logged.
     */
    public Runnable lastCallbackRunnable = null;

    /**
     * Attached to each live player that createLivePlayer builds. It forwards the first rendered
     * frame to zapperListenerTarget.
     */
    public final VideoListener videoListener = new VideoListener() {
        @Override
        public final void onRenderedFirstFrame() {
            postCallback(zapperListenerTarget,
                () -> zapperListenerTarget.onRenderedFirstFrame(),
                "OnZapperListener.onRenderedFirstFrame");
        }
    };

    /**
     * Listens on the live player only. The constructor and createLivePlayer(Context, boolean)
     * attach it after building the player, since createLivePlayer(Context, DefaultTrackSelector,
     * UnsupportedAudioFilter) does not.
     */
    public final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public final void onIsPlayingChanged(final boolean playing) {
            // Once the live player plays, frames are flowing, so the reconnect watchdog armed by
            // restartDataPlayerWithNewChannel is cancelled.
            if (playing) {
                timeBomb.cancel();
            }
            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onIsPlayingChanged(playing),
                "OnZapperPlayer.onIsPlayingChanged", playing);

            // A live player that stops without being paused while the data player is no longer
            // loading counts as the end of the data stream.
            if (mediaSource != null && !playing && livePlayer.getPlayWhenReady() &&
                !dataPlayer.isLoading()) {
                // The data player is reported as ended through the same path as a real ENDED
                // state, so both pipes are told, the player is reset and onPlayerEnded is posted.
                SimpleExoPlayer player = dataPlayer;
                int playbackState = player.getPlaybackState();
                playerEventListener.onPlayerEnded(player, playbackState);
            }
        }

        @Override
        public final void onPlaybackParametersChanged(PlaybackParameters params) {
            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onPlaybackParametersChanged(params),
                "OnZapperPlayer.onPlaybackParametersChanged");
        }

        @Override
        public final void onPlaybackStateChanged(final int state) {
            StreamLog.INSTANCE.onPlaybackStateChanged(state);

            // Buffering at normal speed grows the load control's buffer. A stall at any other
            // speed is left alone.
            if (state == Player.STATE_BUFFERING) {
                if (livePlayer.getPlaybackParameters().speed == 1.0f) {
                    // A progressive stream whose data player still holds over 2000 ms while its
                    // meter has no uri is, per the log line, one whose upstream client stopped.
                    // Seeking the data player to 0 makes it load again.
                    if (mediaSource instanceof ProgressiveMediaSource &&
                        dataPlayer.getTotalBufferedDuration() > 2000 &&
                        dataBandwidthMeter.getUri() == null) {
                        LOGGER.i("Reset Data Player because stopped current upstream client!");
                        dataPlayer.seekTo(0);
                    }
                    loadControlProvider.loadControl.increaseBuffer();
                }
            } else if (state == Player.STATE_READY) {
                // Only the first READY after a prepare is reported. Later READY states that follow
                // buffering are not reported.
                if (readyPending) {
                    readyPending = false;

                    if (mediaSource instanceof HlsMediaSource) {
                        if (!dataPlayer.isCurrentWindowLive()) {
                            dataPlayer.getContentDuration();
                        }
                    } else if (dataPlayer.isCurrentWindowDynamic() &&
                        dataPlayer.isCurrentWindowSeekable()) {
                        dataPlayer.getContentDuration();
                    }

                    postCallback(playerListenerTarget,
                        () -> playerListenerTarget.onPlayerReady(),
                        "OnZapperPlayer.onPlayerReady");
                }
            } else if (state == Player.STATE_ENDED && currentZapTask.recordType == 1) {
                LOGGER.w("Ended on Single Player");
                // restart(single player)
                livePlayer.stop();
                livePlayer.prepare(singlePlayerSource);
            }
        }

        @Override
        public final void onPlayerError(ExoPlaybackException playerError) {
            // While readyPending is set, errors caused by UnrecognizedInputFormatException are
            // dropped without reaching playerListenerTarget. After the first READY they are
            // reported like any other error.
            if (readyPending && playerError.getCause() instanceof UnrecognizedInputFormatException) {
                LOGGER.i("Skip onPlayerError - UnrecognizedInputFormatException on unReady");
                return;
            }

            // On platform devices, a renderer error with code 5002 on a passthrough audio format
            // triggers an A2DP check. The result is not read here, but the call refreshes the
            // cached state once it is more than 30 seconds old, and createLivePlayer later reads
            // that cache.
            if (playerError instanceof ExoPlaybackException &&
                ((ExoPlaybackException) playerError).type == ExoPlaybackException.TYPE_RENDERER &&
                PlaybackException.errorCodeOf((ExoPlaybackException) playerError) == 5002 &&
                FormatUtil.isPassthroughAudio(
                    ((ExoPlaybackException) playerError).rendererFormat) &&
                DeviceQuirks.isPlatformDevice()) {

                isA2dpAudioDevice();
            }

            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onPlayerError(livePlayer, PlaybackException.of(playerError)),
                "OnZapperPlayer.onPlayerError");
        }

        @Override
        public final void onTracksChanged(TrackGroupArray trackGroups,
                                          TrackSelectionArray trackSelections) {
            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onTracksChanged(trackGroups, trackSelections),
                "OnZapperPlayer.onTracksChanged");
        }
    };

    /**
     * playerEventListener follows the foreground data player and bgPlayerListener the background
     * one. Their player fields are moved whenever the players swap roles.
     */
    public final LivePlayerListener playerEventListener = new LivePlayerListener();
    public final BgPlayerListener bgPlayerListener = new BgPlayerListener();

    /**
     * Detector for a URI whose media type the predictor already gave. It holds a fixed result from
     * construction, so zap does not take a worker from the polling pool for it.
     */
    public static final class PredictionWorker implements ThreadWorker<UriDetectPredArgResult> {
        public final PredictionResult predictionResult;

        public PredictionWorker(final Uri uri, final int mediaType) {
            this.predictionResult = new PredictionResult(uri, mediaType);
        }

        @Override
        public final UriDetectPredArgResult peekResult() {
            return predictionResult;
        }

        @Override
        public final UriDetectPredArgResult result() {
            return predictionResult;
        }

        /**
         * Result whose media type is fixed at construction rather than detected from the stream.
         */
        public static final class PredictionResult extends UriDetectPredArgResult {
            public final int mediaType;

            public PredictionResult(Uri uri, int mediaType) {
                super(uri);
                this.mediaType = mediaType;
            }

            @Override
            public final int resultMediaType() {
                return mediaType;
            }
        }
    }

    /**
     * Pooled detector. After finishing, it pushes itself back onto freePredictionWorkers, which is
     * what lets a blocked take in zap return.
     */
    public final class PollingDetectWorker extends ThreadPollingWorker<UriDetectPredArgResult> {
        @Override
        public final void onComplete() {
            super.onComplete();
            freePredictionWorkers.push(this);
        }
    }

    /**
     * One zap request. recordType is zap's position argument, where 1 selects single-player
     * playback. uid is the zap's category and is compared with the recording pipe's id.
     */
    public static final class ZapTask {
        public final int recordType;
        public final ThreadWorker<UriDetectPredArgResult> worker;
        public final String uid;
        public final String userAgent;

        public ZapTask(int recordType, ThreadWorker<UriDetectPredArgResult> worker, String uid,
                       String userAgent) {
            this.recordType = recordType;
            this.worker = worker;
            this.uid = uid;
            this.userAgent = userAgent;
        }
    }

    /**
     * Ties a detect result to the uri and key it was made for, so the result can be released when
     * the player using it goes away.
     */
    public static final class DetectRequest {
        public final UriDetectPredArgResult detectResult;
        public final Uri detectUri;
        public final String detectKey;
        public boolean active;

        public DetectRequest(UriDetectPredArgResult detectResult, Uri detectUri, String detectKey) {
            this.detectResult = detectResult;
            this.detectUri = detectUri;
            this.detectKey = detectKey;
            this.active = true;
        }

        /**
         * Synchronized and guarded by active, so the detect result is released at most once
         * however many paths release the same request. A null result only clears active.
         */
        public final synchronized void release() {
            if (active) {
                UriDetectPredArgResult result = detectResult;
                if (result != null) {
                    result.release();
                }
            }
            active = false;
        }
    }

    /**
     * Runs ZapTasks on ZapperTh and is built with 2000 ms and that thread's looper. zap cancels
     * any queued task before starting a new one.
     */
    public final class ZapExecutor extends DelayedExecutor {
        public ZapExecutor(Looper looper) {
            super(2000L, looper);
        }

        @Override
        public final boolean execute(Object o) {
            ZapTask task = (ZapTask) o;
            LOGGER.i("ZapperHandler - execute");

            // Stops or prepares still queued for an earlier zap are dropped first. The new stop
            // carries the current bgRecordingRequest in obj, with arg1 set to 1, so the request of
            // the channel being left is the one released, even if the field changes before the
            // stop is handled.
            workerHandler.removeMessages(MSG_STOP);
            workerHandler.removeMessages(MSG_PREPARE);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_STOP, 1, 0,
                bgRecordingRequest));

            workerHandler.removeMessages(MSG_DECODE_MONITOR);
            // Each zap takes a new health check baseline, and the first check comes
            // PLAYER_BUFFER_TIMEOUT ms later. Any earlier monitor message is removed first, so
            // only one chain of checks runs.
            healthCheckStruct = ExoPlayerGlobalContactor.INSTANCE.startHealthCheck();
            workerHandler.sendEmptyMessageDelayed(MSG_DECODE_MONITOR, PLAYER_BUFFER_TIMEOUT);

            currentZapTask = task;
            lastCriticalTask = task;

            try {
                predictionWorker = task.worker;
                // Blocks ZapperTh until the detector is ready. An interrupt ends the task here,
                // without queuing MSG_PREPARE or sending onReady.
                predictionWorker.waitReady();

                SolviniaLiveMediaSourceFactory holder = liveMediaSourceFactory;
                MediaLoaderListener mediaLoaderListener = ChannelZapper.this.mediaLoaderListener;
                String userAgent = task.userAgent;
                int recordType = task.recordType;
                String uid = task.uid;
                ThreadWorker<UriDetectPredArgResult> detector = task.worker;

                // Single-player: there is no data player and no record manager, so recording is
                // refused and the live player plays the source directly.
                if (recordType == 1) {
                    if (LOGGER.isEnableD())
                        LOGGER.d("ZapperHandler - Single Player Channel");

                    if (userAgent != null)
                        dataHttpFactory.setDefaultUserAgent(userAgent);

                    //just live only single player
                    mediaSource = null;
                    recordManager = null;
                    singlePlayerSource =
                        holder.createMediaSourceForSinglePlayer(detector, mediaLoaderListener);

                    predictionWorker = null;
                } else {
                    if (LOGGER.isEnableD())
                        LOGGER.d("ZapperHandler - Tv Channel");

                    if (userAgent != null)
                        liveHttpFactory.setDefaultUserAgent(userAgent);

                    MediaSourceResult result;
                    // When the recording pipe belongs to this channel, its source pair is reused
                    // instead of opening a new connection. Its live source is advanced to a key
                    // frame, its PCR logger becomes recordPcrLogger, and recordingSourceResult is
                    // cleared because the foreground now owns the pair.
                    if (recordingPipe != null && recordingSourceResult != null &&
                        uid.equals(recordingPipe.id)
                    ) {
                        //already exist recording
                        result = recordingSourceResult;
                        result.getRecordManager().advanceLiveSourceToKeyFrame(true);

                        recordPcrLogger = bgPcrLogger;
                        recordingSourceResult = null;

                        recordingPipe.getRecordedDuration();

                        if (LOGGER.isEnableD()) LOGGER.d("Recycle MediaSource from Recording!");
                    } else {
                        // Otherwise a fresh source pair is built, with a new PcrLogger stored as
                        // recordPcrLogger.
                        result =
                            holder.createMediaSource(detector, mediaLoaderListener,
                                recordPcrLogger = new PcrLogger());
                    }

                    // A pair that forbids recording plays on the live player alone, as a
                    // single-player channel does.
                    if (result.isDisableRecord()) {
                        //just live only cloned tv channel
                        mediaSource = null;
                        recordManager = null;
                        singlePlayerSource = result.getMediaSource();

                        predictionWorker = null;
                    } else {
                        mediaSource = result.getMediaSource();
                        recordManager = result.getRecordManager();

                        if (LOGGER.isEnableV())
                            LOGGER.v("setSelectedMediaType = " +
                                result.getRecordManager().getMediaType());

                        // From here, position holds the media type reported by the record manager.
                        lastZapInfo.position = result.getRecordManager().getMediaType();

                        UriDetectPredArgResult detectResult = detector.result();
                        Uri detectUri = detector.result().getUri();
                        detector.result().resultMediaType();
                        // The new request becomes bgRecordingRequest. It is released by the next
                        // zap's MSG_STOP or by stop.
                        bgRecordingRequest = new DetectRequest(detectResult, detectUri, uid);

                        predictionWorker = null;

                        // The live player reads the record manager's live source through a
                        // passthru URI, with renderer extractors that log into a fresh
                        // rendererPcrLogger.
                        rendererPcrLogger = new PcrLogger();
                        BufferDataSource.Factory dataSourceFactory =
                            new BufferDataSource.Factory(recordManager.getLiveSource());

                        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(context,
                            null, dataSourceFactory);
                        ExtractorsFactory rendererExtractors =
                            recordManager.buildForRendererExtractorFactory(rendererPcrLogger, false);
                        singlePlayerSource =
                            new ProgressiveMediaSource.Factory(dataSource, rendererExtractors)
                                .createMediaSource(Uri.parse("passthru://1"));
                    }
                }
                // MSG_PREPARE does not read arg1. obj carries the uid, so the handler can adopt a
                // background recording of this channel.
                workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PREPARE, recordType, 0,
                    uid));

                // Only the first zap that gets this far reports onReady.
                if (firstZapPending) {
                    firstZapPending = false;
                    postCallback(zapperCallback,
                        () -> zapperCallback.onReady(),
                        "OnRecordingListener::onReady");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Construction order matters. The load control and the codec selector factory must exist
     * before createLivePlayer runs, dataPlayerListenerFactory.player is set as soon as the data
     * player exists, and workerHandler is built before liveMediaSourceFactory, which receives it.
     */
    public ChannelZapper(Context context, DefaultTrackSelector trackSelector, Looper looper,
                         UnsupportedAudioFilter downloadCodecChecker
    ) {
        Utils.checkNotNull(context, "userAgent");
        Object[] enterProperties =
            new Object[]{TID, "RELEASE", context.toString(), "userAgent",
                "Release"};
        LOGGER.i("=== ChannelZapper(%x:%s) Construct(%s, %s, %s) ===", enterProperties);

        StreamLog.INSTANCE.startZapper(TID);

        this.context = context;
        this.looper = looper;
        this.downloadCodecChecker = downloadCodecChecker;
        // Opened database, shared by the bandwidth meter, the load control selector, the live
        // source factory and the predictor.
        this.database = SolviniaDatabase.getSingletonInstance(context).open();

        this.bandwidthMeter = SolviniaBandwidthMeter.getSingletonInstance(context);
        bandwidthMeter.setDatabse(this.database);
        // The ZapperCallback constructed here is the package's top-level class of that name, not
        // the nested interface.
        loadControlProvider =
            new LoadControlSelector(context, bandwidthMeter.createBandwidthMeter(1), database,
                new tv.solvinia.mytvonline.live.zapper.ZapperCallback(this));

        // ZapperTh is created here and never handed out. release quits its looper.
        HandlerThread zapperThread = new HandlerThread("ZapperTh");
        zapperThread.start();
        this.zapExecutor = new ZapExecutor(zapperThread.getLooper());
        this.mainHandler = new Handler(zapperThread.getLooper());

        final SolviniaBandwidthMeter currentBandwidthMeter = bandwidthMeter;
        final Player.EventListener currentSolviniaPlayerListener = playerListener;

        this.liveHttpFactory = new SolviniaHttpDataSource.Factory("userAgent",
            null,
            dataPlayerListenerFactory,
            false,
            false,
            false,
            new File("VendorExoPlayer"),
            false);

        this.dataHttpFactory = new SolviniaHttpDataSource.Factory("userAgent", null, null,
            8000, 46000, true,
            false, false, false, null);

        // Critical codec events reach CriticalCodecPredicate, which reports them to
        // zapperListenerTarget.
        this.dalvaTroFactory = new SolviniaMediaDalvaTroFactory(false)
            .setOnCriticalDalvaTro(new CriticalCodecPredicate());

        // On platform devices, Mp3DecoderPredicate is given to setDisableCodec.
        if (DeviceQuirks.isPlatformDevice()) {
            this.dalvaTroFactory.setDisableCodec(new Mp3DecoderPredicate());
        }

        // Shared by the pipe playback sources built in setPlaybackPosition, which set a fresh PCR
        // logger on it before each use.
        this.extractorsFactory = new VendorExtractorsFactory().
            setTsExtractorFlags(65).setTsReversePTSHandling(true);

        // Needs loadControlProvider and dalvaTroFactory, which are created above.
        livePlayer = createLivePlayer(context, trackSelector, downloadCodecChecker);
        // BufferStatus is tied to one player instance and is rebuilt whenever the live player is
        // replaced.
        bufferStatus = new BufferStatus(livePlayer);
        livePlayer.addListener(currentSolviniaPlayerListener);
        // The data player gets its own meter from the shared bandwidth meter. That meter is later
        // swapped with the background player's meter.
        dataBandwidthMeter = currentBandwidthMeter.createBandwidthMeter(1);
        dataPlayer = createDataPlayer(context, dataBandwidthMeter, true, false);
        this.dataPlayerListenerFactory.player = dataPlayer;

        // Eight polling detectors are created up front; zap blocks when all of them are in use.
        freePredictionWorkers = new LinkedBlockingDeque<>();
        for (int i = 0; i < 8; i++) {
            freePredictionWorkers.push(new PollingDetectWorker());
        }

        // workerHandler runs on the caller's looper, the same one the live player uses.
        workerHandler = new MessageHandler(looper);
        handlerCourier = new HandlerCourier(workerHandler);

        liveMediaSourceFactory =
            new SolviniaLiveMediaSourceFactory(context, this.liveHttpFactory, dataHttpFactory,
                workerHandler, database, livePlayerListener);
        mediaLoaderListener = new MediaLoaderListener();
        predictionFuture = new CommonFuture<>();

        // prediction engine initialize thread
        mainHandler.post(() -> predictionFuture.put(SmartUriPredictor.getInstance(context, database)));

        LOGGER.i("Created ChannelZapper");
    }

    /**
     * Replaces all track selector parameters with defaults plus tunneling off, so any other
     * override set on the selector is lost. It runs after every stop and every MSG_STOP.
     */
    public static void applyTrackParameters(Context context, DefaultTrackSelector trackSelector) {
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder(context)
            .setTunnelingEnabled(false).build());
    }

    /**
     * Builds a live player on the caller's looper without attaching playerListener. It also
     * refreshes encodedSurroundMode and recordingEnabled.
     */
    public final SimpleExoPlayer createLivePlayer(Context context,
                                                  DefaultTrackSelector trackSelector,
                                                  UnsupportedAudioFilter downloadCodecChecker
    ) {
        int extensionRendererMode;
        int encodedSurroundMode = Settings.Global.getInt(context.getContentResolver(),
            "encoded_surround_output", 0);
        this.encodedSurroundMode = encodedSurroundMode;

        // Setting 0 turns extension renderers on and setting 1 prefers them, unless the device is
        // surround-restricted or is the one model matched by name; any other value turns them off.
        // For example, setting 1 on an unrestricted device gives PREFER.
        switch (encodedSurroundMode) {
            case 0:
                if (DeviceQuirks.isSurroundRestricted() ||
                    "Z12Ultra".equals(Util.DEVICE)) {
                    extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
                } else {
                    extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
                }
                break;
            case 1:
                if (DeviceQuirks.isSurroundRestricted() ||
                    "Z12Ultra".equals(Util.DEVICE)) {
                    extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
                } else {
                    extensionRendererMode =
                        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
                }
                break;
            default:
                extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
                break;
        }

        // A platform device with A2DP output overrides this choice with PREFER and sets
        // recordingEnabled, whatever the surround setting is. The check may wait up to 1800 ms for
        // the A2DP query.
        if (DeviceQuirks.isPlatformDevice() && isA2dpAudioDevice()) {
            extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
            recordingEnabled = true;
        } else {
            recordingEnabled = false;
        }

        VendorRenderersFactory renderersFactory =
            new VendorRenderersFactory(context).setExtensionRendererMode(extensionRendererMode);

        renderersFactory.setMediaCodecSelector(dalvaTroFactory.create(context));
        renderersFactory.setDownloadCodecChecker(downloadCodecChecker);
        renderersFactory.setAudioCapabilitiesEditor(new SolviniaAudioCapabilitiesEditor());

        this.trackSelector = trackSelector;

        // Built on the caller's looper with the zapper load control, so its callbacks arrive on
        // the same thread as workerHandler's messages.
        SimpleExoPlayer player =
            new SimpleExoPlayer.Builder(context, renderersFactory)
                .setLooper(looper)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControlProvider.loadControl.getZapperControl())
                .build();
        VendorPlayerAdditions.setTag(player, "Live");

        player.setPlayWhenReady(true);

        player.addAnalyticsListener(SolviniaPlayerAnalyticsListener.getMainInstance(trackSelector));
        player.addVideoListener(videoListener);

        return player;
    }

    /**
     * Replaces the live player with a new one on the same track selector and codec checker, with
     * playerListener attached and the old player released. With resetPlayerView the zapper
     * listener is told to reset its player view, so the view takes up the new player.
     */
    public final void createLivePlayer(Context context, boolean resetPlayerView) {
        // The new player is built before the old one is released, so livePlayer never holds a
        // released player during the swap.
        SimpleExoPlayer oldPlayer = livePlayer;
        livePlayer = createLivePlayer(context, trackSelector, downloadCodecChecker);
        bufferStatus = new BufferStatus(livePlayer);
        livePlayer.addListener(playerListener);
        if (oldPlayer != null) {
            oldPlayer.release();
        }
        if (resetPlayerView) {
            postCallback(zapperListenerTarget,
                () -> zapperListenerTarget.resetPlayerView(),
                "OnZapperListenerCallback.resetPlayerView");
        }
    }

    /**
     * Builds a player whose renderers output nothing, so it only loads. With attachPlayerListener,
     * playerEventListener is bound to it, which makes it the foreground data player for end and
     * error handling.
     */
    public final SimpleExoPlayer createDataPlayer(Context context,
                                                  SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter,
                                                  boolean attachPlayerListener,
                                                  boolean renderAudio) {
        DefaultNullRendererFactory nullRendererFactory =
            new DefaultNullRendererFactory(context, renderAudio);

        // Runs on the main looper, not the caller's, with the adaptive load control and the given
        // meter.
        SimpleExoPlayer player =
            new SimpleExoPlayer.Builder(context, nullRendererFactory)
                .setLooper(context.getMainLooper())
                .setLoadControl(loadControlProvider.loadControl.getAdaptiveControl())
                .setBandwidthMeter(bandwidthMeter)
                .build();
        VendorPlayerAdditions.setTag(player, "Data");
        // A record pipe given this player reads its playback state on the loader thread.
        player.setThrowsWhenUsingWrongThread(false);
        if (attachPlayerListener) {
            player.addListener(playerEventListener);
            playerEventListener.player = player;
        }
        // The buffering timeout matches the live HTTP factory's read timeout.
        VendorPlayerAdditions.setBufferingTimeout(player, liveHttpFactory.getReadTimeoutMillis());
        player.setPlayWhenReady(true);

        return player;
    }

    /**
     * Stops everything, including any recording, before releasing both players. Because the stop
     * is not a full stop, all stays true, and stopRecord inside stop releases the background
     * player.
     */
    public final void release() {
        LOGGER.i("release()");

        stop(true, false, true);

        dataPlayer.release();
        livePlayer.release();

        if (this.bgRecordingRequest != null) {
            this.bgRecordingRequest.release();
        }

        // quitSafely lets messages already due on ZapperTh run, discards later ones, and then ends
        // the thread.
        mainHandler.getLooper().quitSafely();
    }

    // ============================================================================================
    // Live Control Interface
    // ============================================================================================

    public final void zap(final int position,
                          final int number,
                          final String name,
                          final String url,
                          final String category,
                          final String userAgent
    ) {
        // Either restarts only the data player, when the same channel is asked for again while the
        // live player is healthy, or starts a full zap. In a full zap, position doubles as the
        // record type, and 1 plays on the live player alone.
        Object[] info =
            new Object[]{userAgent, name, position, category, url};
        LOGGER.i("zap:arg %s, %s=%d : %s - %s ", info);

        final ZapInfo zapInfo = new ZapInfo(position, number, name, url, category, userAgent);

        LOGGER.i("zap:Zap %d : %s - %s", position, url, category);

        // The quick path is tried only for number 0 and position 0. It needs the last zap's
        // channel index and group to match, no live player error, a READY or BUFFERING state and
        // no playback suppression. With a matching recording, livePlayerSourceFrom is not checked.
        if (number == 0 && position == 0) {
            if (isMatchChannelRecording()) {
                boolean validMatchRecording = lastZapInfo.channelIndex == number &&
                    category.equals(lastZapInfo.group) && livePlayer.getPlayerError() == null;
                validMatchRecording &= livePlayer.getPlaybackState() == Player.STATE_READY ||
                    livePlayer.getPlaybackState() == Player.STATE_BUFFERING;
                validMatchRecording &= livePlayer.getPlaybackSuppressionReason() ==
                    Player.PLAYBACK_SUPPRESSION_REASON_NONE;

                if (validMatchRecording) {
                    LOGGER.i("zap - restartDataPlayerWithNewChannel for recording");
                    restartDataPlayerWithNewChannel(dataPlayer, zapInfo);
                    return;
                }
            } else {
                // Without a matching recording, the live player must also have a source, so
                // livePlayerSourceFrom must not be 0.
                boolean validRestart = (livePlayerSourceFrom != 0 &&
                    lastZapInfo != null && lastZapInfo.channelIndex == number
                    && category.equals(lastZapInfo.group) && livePlayer.getPlayerError() == null);
                validRestart &= livePlayer.getPlaybackState() == Player.STATE_READY ||
                    livePlayer.getPlaybackState() == Player.STATE_BUFFERING;
                validRestart &= livePlayer.getPlaybackSuppressionReason() ==
                    Player.PLAYBACK_SUPPRESSION_REASON_NONE;
                if (validRestart) {
                    LOGGER.i("zap - restartDataPlayerWithNewChannel");
                    restartDataPlayerWithNewChannel(dataPlayer, zapInfo);
                    return;
                }
            }
        }

        // From here a full zap runs. lastZapInfo is replaced before the task is started, because
        // execute writes the detected media type into it.
        this.lastZapInfo = zapInfo;

        StreamLog.INSTANCE.startProgram(category, name, position);

        Uri uri = Uri.parse(url);
        int mediaTypeDetect;
        try {
            // Blocks until the predictor setup started by the constructor on ZapperTh has
            // finished. A prediction of -1 means the type is unknown.
            mediaTypeDetect = predictionFuture.get().prediction(uri);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        ThreadWorker<UriDetectPredArgResult> detector = null;
        if (mediaTypeDetect != -1)
            detector = new PredictionWorker(uri, mediaTypeDetect);

        if (detector == null) {
            // With every pooled worker taken, the running detector is reset before take blocks
            // waiting for a worker to come back.
            if (freePredictionWorkers.isEmpty() && predictionWorker != null)
                predictionWorker.reset();

            PollingDetectWorker pollingWorker;
            try {
                pollingWorker = freePredictionWorkers.take();
                detector = pollingWorker;
            } catch (InterruptedException e) {
                LOGGER.w("zap - InterruptedException");
                e.printStackTrace();
                return;
            }
            // The worker gets a detect predicate built with the user agent and a result object for
            // the uri.
            pollingWorker.casting(
                UriMediaTypeDetector.createUriDetectPredicate(userAgent),
                UriMediaTypeDetector.createArgResult(uri));
        }
        final int recordType = position;
        // Buffers are reset to the stored player buffer time preference. Long.parseLong throws
        // NumberFormatException when that value is not numeric.
        loadControlProvider.loadControl.resetBuffers(Long.parseLong(app.prefs2.PrefBackup.Settings2.INSTANCE.getPlayerBufferTime()));

        // A queued task for an earlier channel is cancelled so only the newest zap runs. The
        // task's uid is the category.
        zapExecutor.cancel();
        zapExecutor.start(new ZapTask(recordType, detector, category, userAgent));

        LOGGER.i("zap complete(ott - %d: %s, %s *** %s)", mediaTypeDetect, name, url, category);
    }

    /**
     * all also stops recording. isFullStop, while the current channel is recording in the
     * foreground, moves the data player to the background so the recording goes on, and the rest
     * then runs with all set to false. release is only logged.
     */
    public final void stop(boolean all, boolean isFullStop, boolean release) {
        LOGGER.i("stop(%s, %s, %s)", all, isFullStop, release);
        StreamLog.INSTANCE.stopProgram(lastZapInfo == null ? "-1" :
            lastZapInfo.group);

        // Applies only when the current channel is recording in the foreground.
        if (isFullStop && !isBgRecording() && isMatchChannelRecording()) {
            if (dataPlayer != null) {
                LOGGER.i("secedeDataPlayer()");

                // 1. Reset DataPlayer
                dataPlayer.removeListener(playerEventListener);
                // The old data player loses playerEventListener and its stall watchdog before it
                // becomes the background player.
                playerEventListener.bufferTimeBomb.cancel();
                playerEventListener.player = null;
                dataPlayer.removeAnalyticsListener(null);

                // 2. Switch Listener
                recordingPipe.clearListener();
                // From here the pipe reports to bgRecordingListener, so isBgRecording turns true
                // and isRecording false.
                recordingPipe.setListener(workerHandler, bgRecordingListener);

                // 3. Backup Transfer
                SolviniaBandwidthMeter.DataSourcePair transfer =
                    dataBandwidthMeter.backupTransfer();
                if (transfer == null || transfer.source == null)
                    LOGGER.w("Skip backup transfer!");

                // The sink overflow handler that MSG_PREPARE installed is removed from this record
                // manager.
                recordManager.setSinkOverflowEventHandler(null);

                // 4. BG 대상의 최신 정보들
                recordingSourceResult = new MediaSourceResult.Builder().build(mediaSource,
                    recordManager);
                // The source pair built above and the PCR logger are kept, so a later zap back to
                // this channel can reuse them in execute.
                bgPcrLogger = recordPcrLogger;

                // 5. Switch BgPlayer
                if (bgLivePlayer != null)
                    bgLivePlayer.release();
                // Any earlier background player has just been released; only one background player
                // is kept.
                bgLivePlayer = dataPlayer;
                recordingRequest = bgRecordingRequest;
                pendingBandwidthMeter = dataBandwidthMeter;

                // 6. BgPlayer EventListener 등록
                bgLivePlayer.addListener(bgPlayerListener);
                bgPlayerListener.player = bgLivePlayer;
                bgPlayerListener.restartCount = 0;

                // The background meter stays disabled until MSG_PREPARE adopts this player again.
                pendingBandwidthMeter.disable();

                // 7. 신규 DataPlayer 초기화
                dataBandwidthMeter = bandwidthMeter.createBandwidthMeter(1);

                // A fresh foreground data player takes over the listener factory. The old
                // bgRecordingRequest now belongs to the background side as recordingRequest.
                dataPlayer = createDataPlayer(context, dataBandwidthMeter, true, false);
                dataPlayerListenerFactory.player = dataPlayer;
                bgRecordingRequest = null;
            }

            // Forcing all to false keeps the recording and its data player alive in the rest of
            // stop.
            all = false;
        }

        // Stops the source factory and drops any queued prepare and any zap task still waiting.
        this.liveMediaSourceFactory.stop();
        workerHandler.removeMessages(MSG_PREPARE);
        zapExecutor.cancel();

        if (all) {
            stopRecord();

            dataPlayer.stop(true);
            if (bgRecordingRequest != null) {
                bgRecordingRequest.release();
            }

            mediaSource = null;
        } else {
            // Without all, the data player and its request are kept while the current channel is
            // recording, because the recording reads from that player.
            if (!isMatchChannelRecording()) {
                dataPlayer.stop(true);

                if (bgRecordingRequest != null) {
                    bgRecordingRequest.release();
                }

                mediaSource = null;
            }
        }

        // The live player is always stopped and marked as having no source, which also ends decode
        // monitoring on its next check.
        livePlayer.stop(true);
        livePlayerSourceFrom = 0;

        workerHandler.removeMessages(MSG_DECODE_MONITOR);

        // 녹화중인 타임시프트 파일을 수반하는 경우
        if (timeShiftPipe != null) {
            // A timeshift pipe never survives a stop. It is detached from the record manager
            // before it is released.
            recordManager.detachSink(timeShiftPipe);
            timeShiftPipe.release();

            timeShiftPipe = null;
        }

        // 현재 채널이 녹화중인 경우
        if (all && isMatchChannelRecording()) {
            recordManager.detachSink(recordingPipe);
            recordingPipe.release();

            recordingPipe = null;
        }
        applyTrackParameters(context, trackSelector);
    }

    /**
     * Prepares the data player again for the same channel without tearing down the live player.
     * zap reaches this only when lastZapInfo is set, since both of its checks read it.
     */
    public final void restartDataPlayerWithNewChannel(SimpleExoPlayer player, ZapInfo zapInfo) {
        LOGGER.i("restartDataPlayerWithNewChannel()", new Object[0]);
        player.getCurrentPosition();

        boolean prepared;
        if (lastZapInfo != null) {
            if (player != dataPlayer) {
                prepared = false;
            } else {
                if (LOGGER.isEnableD())
                    LOGGER.d("mLastZapSeedInfo.getSelectedMediaType()=" + lastZapInfo.position);

                int selectedMediaType = lastZapInfo.position;
                String url = zapInfo.url;
                // lastZapInfo.position holds the detected media type. A value of 2 builds an HLS
                // source and any other value a progressive one; both load through recordManager
                // and log into recordPcrLogger.
                if (selectedMediaType != 2) {
                    VendorExtractorsFactory extractorsFactoryForData =
                        liveMediaSourceFactory.getExtractorsFactoryForData();
                    extractorsFactoryForData.setTsExtractorPcrLogger(recordPcrLogger);
                    mediaSource = new ProgressiveMediaSource.Factory(recordManager, extractorsFactoryForData)
                        .setLoadErrorHandlingPolicy(new SolviniaErrorHandlingPolicy())
                        .createMediaSource(Uri.parse(url));
                } else {
                    mediaSource = HlsMediaSourceAdditions.disableAlternateMediaAudio(
                            new HlsMediaSource.Factory(recordManager)
                        .setPlaylistTrackerFactory(new SolviniaHlsPlaylistTracker.FACTORY(database)))
                        .setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy())
                        .setExtractorFactory(new SolviniaDataHlsExtractorFactory(recordPcrLogger)
                            .setSink(recordManager))
                        .createMediaSource(Uri.parse(url));
                }
                LOGGER.i("new prepare()");
                // Preparing with resetPosition and resetState both false keeps the player's
                // position and state across the change of source.
                player.prepare(mediaSource, false, false);
                prepared = true;
            }
        } else if (player.getMediaItemCount() > 0 || mediaSource == null) {
            prepared = false;
        } else {
            LOGGER.i("Recycle prev mediaSource, and prepare()");
            player.prepare(mediaSource, false, false);
            prepared = true;
        }

        // A meter that does not report live, on a non-HLS stream, is taken as a sign of backward
        // PTS. The live player is stopped, the live source reset, and the passthrough rebuilt 800
        // ms later.
        if (player == dataPlayer && lastZapInfo.position != 2 && !dataBandwidthMeter.isLive()) {
            LOGGER.i("isCurrent is not Live, so reset live player for backward PTS!");
            livePlayer.stop();
            recordManager.resetLiveSource();
            workerHandler.postDelayed(() -> connectRunningDataPlayer(context, true), 800L);
        } else if (livePlayer.getVideoDecoderCounters() != null) {
            final int renderedOutputBufferCount =
                livePlayer.getVideoDecoderCounters().renderedOutputBufferCount;
            // restart the live player when no frame has been rendered meanwhile
            timeBomb.setup(8000, () -> {
                if (livePlayer.getVideoDecoderCounters() != null &&
                    livePlayer.getVideoDecoderCounters().renderedOutputBufferCount ==
                        renderedOutputBufferCount) {
                    connectRunningDataPlayer(context, true);
                }
            });
        } else {
            LOGGER.w("Decoding live check is not available!");
        }

        if (!prepared) {
            LOGGER.i("default prepare()");
            player.prepare();
        }
        StreamLog.INSTANCE.restartProgram(zapInfo.group);
        // The new ZapInfo keeps the detected media type, since the quick path never detects again.
        zapInfo.position = lastZapInfo.position;
        lastZapInfo = zapInfo;
    }

    public final void setPlaybackSpeed(float speed) {
        String info = "setPlaybackSpeed - speed : " + speed;
        LOGGER.i(info);

        livePlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    /**
     * Resuming always returns to speed 1 and unlocks the speed. Resuming a paused live channel
     * first tries to continue from a pipe at the paused position.
     */
    public final void setPlaybackStatus(boolean isResume) {
        String info = "setPlaybackStatus resume: " + isResume;
        LOGGER.d(info);

        if (isResume && livePlayer.getPlaybackParameters().speed != 1.0f) {
            if (playbackSpeedLock)
                playbackSpeedLock = false;

            livePlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
        }

        if (!livePlayer.getPlayWhenReady()) {
            // if not playing and current position is live
            if (isResume && livePlayerSourceFrom == 1) {
                // When a timeshift pipe, or a recording pipe of the current task, exists, playback
                // continues from it at the paused content position. Otherwise the live player is
                // stopped and reconnected to the running data player, and that reconnect refuses
                // unless the data player is healthy and the live player idle.
                if (!setPlaybackPosition(livePlayer.getContentPosition(), false)) {
                    // restart primary player
                    livePlayer.stop(true);
                    connectRunningDataPlayer(context, false);
                }
            }
        }
        livePlayer.setPlayWhenReady(isResume);
    }

    /**
     * The timeshift pipe takes priority. Otherwise the recording pipe is returned only when its id
     * equals the running task's uid; in every other case the result is null.
     */
    public final SimpleRecordPipe getPlayingPipe() {
        return timeShiftPipe != null ? timeShiftPipe :
            (recordingPipe != null &&
                (currentZapTask != null) &&
                (recordingPipe.id.equals(currentZapTask.uid)) ? recordingPipe : null);
    }

    /**
     * Switches the live player to reading the playing pipe from positionMs. It returns false, and
     * changes nothing, when no pipe is playing.
     */
    public final boolean setPlaybackPosition(long positionMs, boolean playWhenReady) {
        String info = "setPlaybackPosition - positionMs : " + positionMs;
        LOGGER.i(info);

        SimpleRecordPipe pipe = getPlayingPipe();
        if (pipe == null) {
            LOGGER.e("setPlaybackPosition - invalid pipe");
            return false;
        }

        // Clamps the position to 4000 ms before the pipe's end. With a 60000 ms duration, a
        // request for 58000 ms plays from 56000 ms.
        long durationMs = pipe.getContentDuration() - 4000; // 4sec margin

        if (positionMs > durationMs) {
            LOGGER.w("setPlaybackPosition - invalid situation " +
                " : positionMs(%d) > duration(%d)", positionMs, durationMs);

            positionMs = durationMs;
        }

        if (pipe == recordingPipe) {
            // 녹화 영상 플레이
            LOGGER.i("playRecord(%d, %s)", positionMs, Boolean.FALSE);
            if (recordingPipe == null)
                throw new UnsupportedOperationException("Now, not recording mode!");

            StreamLog.INSTANCE.playRecord(this.recordingPipe.id);

            // Each pipe source gets a fresh PCR logger on the shared extractors factory, and
            // onUpdateStatus uses that logger for the position.
            rendererPcrLogger = new PcrLogger();
            extractorsFactory.setTsExtractorPcrLogger(rendererPcrLogger);

            recordingPipe.setReadTimeOffset(positionMs);
            MediaSource mediaSource = new ProgressiveMediaSource
                .Factory(new DefaultDataSourceFactory(context,
                new BufferDataSource.Factory(recordingPipe)), extractorsFactory)
                .createMediaSource(Uri.parse("recording://1"));

            // singlePlayerSource and recordingSource end up as the same object, which is how
            // onReadOverflow tells that the recording is playing.
            singlePlayerSource = mediaSource;

            livePlayer.prepare(mediaSource);
            // Source value 2 marks pipe playback. Decode monitoring skips it, and the end of a
            // recording reconnects the live player to live.
            livePlayerSourceFrom = 2;

            recordingSource = mediaSource;

            // set Ready pending
            readyPending = true;
        } else {
            // 타임시프트 영상 플레이
            LOGGER.i("playTimeshift(%d, %s)", positionMs, Boolean.FALSE);
            if (timeShiftPipe == null)
                throw new UnsupportedOperationException("Now, not timeshift mode!");

            StreamLog.INSTANCE.playTimeshiftRecord(lastZapInfo.group);

            rendererPcrLogger = new PcrLogger();
            extractorsFactory.setTsExtractorPcrLogger(rendererPcrLogger);

            timeShiftPipe.setReadTimeOffset(positionMs);
            MediaSource mediaSource = new ProgressiveMediaSource
                .Factory(new DefaultDataSourceFactory(context,
                new BufferDataSource.Factory(timeShiftPipe)), extractorsFactory)
                .createMediaSource(Uri.parse("timeshift://1"));

            // isPlayTimeshift checks that timeShiftSource is this same object as
            // singlePlayerSource.
            singlePlayerSource = mediaSource;

            livePlayer.prepare(mediaSource);
            livePlayerSourceFrom = 2;

            this.timeShiftSource = mediaSource;

            // set Ready pending
            readyPending = true;
        }

        livePlayer.setPlayWhenReady(playWhenReady);
        return true;
    }

    // ============================================================================================
    // Recording interface
    // ============================================================================================

    public final int startRecord(final String path, final String uid,
                                 final String extValuesAll, final boolean lock) {
        // Returns 1 when recording starts, -3 when a pipe already exists, and -4 when the
        // foreground listener is not idle. It returns -100 without a live playing source that has
        // a record manager, and -2 when creating or configuring the pipe throws IOException.
        Object[] info = new Object[]{path, uid, lock, extValuesAll};
        LOGGER.i("startRecord(%s, %s, %s, %s)", info);

        int returnValue = 0;
        final String tidyPath = path.trim();

        if (recordingPipe != null) {
            LOGGER.w("startRecord - Already recording");

            returnValue = -3;
        } else if (recordingListener.getRecordStatus() != 1) {

            LOGGER.w("startRecord - Recording status is not IDLE!");
            returnValue = -4;
        } else if (livePlayer == null || !isLivePlaying() || recordManager == null) {
            LOGGER.w("startRecord - Currently not isLivePlaying or is Single Player!");

            returnValue = -100;
        } else {
            // Recording and timeshift cannot run together. Timeshift playback is stopped and the
            // live player reconnected, and then any timeshift pipe is dropped.
            if (isPlayTimeshift()) {
                LOGGER.w("stopTimeShift because can't timeshift on recording");
                stopTimeShiftRecord();
                connectRunningDataPlayer(context, true);
            }

            if (timeShiftPipe != null) {
                recordManager.detachSink(timeShiftPipe);
                timeShiftPipe.release();
                timeShiftPipe = null;
            }

            try {
                StreamLog.INSTANCE.startRecord(uid);

                ContentValues extValues = new ContentValues();
                extValues.put("#EXTGRP", extValuesAll);

                // The pipe records from the current data player and record manager. Its events
                // arrive through recordingListener on workerHandler.
                recordingPipe = new SimpleRecordPipe(
                    context,
                    uid, dataPlayer, recordManager, tidyPath, extValues, 11280L,
                    recordPcrLogger, 0, Long.MAX_VALUE, false);

                recordingPipe.setListener(workerHandler, recordingListener);
                recordManager.attachSink(recordingPipe);

                // The lock flag is stored as property 1 or 0; BgMediaLoaderListener reads it back
                // as lock == 1.
                setRecordProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, lock ? 1 : 0);

                returnValue = 1;
            } catch (IOException e) {
                e.printStackTrace();

                LOGGER.w("startRecord Fail : " + e.getMessage());

                returnValue = -2;

                // recordingPipe was null on entry, so it is non-null here only if the constructor
                // finished. Only then is there a sink to detach.
                if (recordingPipe != null) {
                    recordManager.detachSink(recordingPipe);
                    recordingPipe.release();
                    recordingPipe = null;
                }
            }
        }
        return returnValue;
    }

    /**
     * Records a channel that is not playing, on its own background player. Returns 1 when started,
     * -3 while a recording runs, -4 when background recording is not idle, -100 when the stream
     * cannot be recorded and -2 on failure.
     */
    public final int startBgRecording(final String url, final String path, final String uid,
                                      final boolean lock, final String channelName) {
        LOGGER.i("startBgRecording(%s, %s, %s, %s)", new Object[]{path, uid, lock, channelName});
        if (recordingPipe != null)
            return -3;
        if (bgRecordingListener.getRecordStatus() != 1)
            return -4;
        try {
            final Uri uri = Uri.parse(url);
            // A type the predictor cannot give falls back to C.TYPE_OTHER instead of pooled
            // detection, so no polling worker is used.
            final int mediaType = predictionFuture.get().prediction(uri);
            final PredictionWorker detector = new PredictionWorker(uri, mediaType == -1 ? com.google.android.exoplayer2.C.TYPE_OTHER : mediaType);
            final PcrLogger pcrLogger = new PcrLogger();
            // BgMediaLoaderListener handles loader events for this source, separately from the
            // foreground source.
            final MediaSourceResult result = liveMediaSourceFactory.createMediaSource(detector, new BgMediaLoaderListener(), pcrLogger);
            if (result.isDisableRecord())
                return -100;
            // The meter stays disabled for as long as this player remains in the background.
            final SolviniaBandwidthMeter.BaseBandwidthMeter meter = bandwidthMeter.createBandwidthMeter(1);
            meter.disable();
            // Built without playerEventListener; bgPlayerListener is attached below instead,
            // before prepare.
            final SimpleExoPlayer player = createDataPlayer(context, meter, false, false);
            bgLivePlayer = player;
            recordingSourceResult = result;
            final ContentValues extValues = new ContentValues();
            extValues.put("#EXTGRP", channelName);
            recordingPipe = new SimpleRecordPipe(context, uid, player, result.getRecordManager(), path.trim(),
                extValues, 11280L, pcrLogger, 0, Long.MAX_VALUE, true);
            recordingPipe.setListener(workerHandler, bgRecordingListener);
            result.getRecordManager().attachSink(recordingPipe);
            recordingPipe.setProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, lock ? 1 : 0);
            recordingRequest = new DetectRequest(detector.result(), uri, uid);
            bgPcrLogger = pcrLogger;
            pendingBandwidthMeter = meter;
            player.addListener(bgPlayerListener);
            bgPlayerListener.player = player;
            bgPlayerListener.restartCount = 0;
            player.prepare(result.getMediaSource());
            return 1;
        } catch (IOException | InterruptedException e) {
            LOGGER.w("startBgRecording Fail : " + e.getMessage());
            // Whatever this attempt had already set up is released.
            releaseRecordingResources(this);
            return -2;
        }
    }

    /**
     * Ends the recording in whichever role it runs, foreground or background.
     */
    public final void stopRecord() {
        // The flag passed to release is false for a pipe whose path starts with /mnt/cifs/ and
        // true for any other pipe.
        final boolean deleteOnRelease = recordingPipe != null &&
            !recordingPipe.path.getPath().startsWith("/mnt/cifs/");
        LOGGER.i("stopRecord(%s)", deleteOnRelease);

        if (bgLivePlayer != null) {
            bgLivePlayer.stop(true);
            bgLivePlayer.release();
            bgLivePlayer = null;
        }

        if (recordingRequest != null) {
            recordingRequest.release();
            recordingRequest = null;
        }

        if (recordingPipe != null) {
            // A background or reused recording is attached to recordingSourceResult's manager, and
            // a foreground recording to recordManager.
            if (recordingSourceResult != null) {
                recordingSourceResult.getRecordManager().detachSink(recordingPipe);
            } else {
                recordManager.detachSink(recordingPipe);
            }

            // The reported key is the pipe's absolute path, or the key it maps to in
            // recordKeyRollbacks.
            String listKey = recordingPipe.path.getAbsolutePath();
            if (recordKeyRollbacks.get(listKey) != null) {
                listKey = recordKeyRollbacks.get(listKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + listKey);
            }

            String finalListKey = listKey;
            // onStopRecordRequested is posted before the pipe is released.
            postCallback(
                zapperCallback,
                () -> zapperCallback.onStopRecordRequested(finalListKey),
                "OnRecordingListenerCallback.onStopRecordRequested", listKey);

            recordingPipe.release(deleteOnRelease);
            recordingPipe = null;
        }

        recordingSource = null;
        recordingSourceResult = null;

        if (LOGGER.isEnableD())
            LOGGER.d("stopRecord() complete.");
    }

    public final void stopTimeShiftRecord() {
        LOGGER.i("stopTimeShiftRecord(%s)", Boolean.FALSE);

        if (timeShiftPipe != null) {
            StreamLog.INSTANCE.stopTimeshiftRecord(lastZapInfo.group);

            recordManager.detachSink(timeShiftPipe);

            if (timeShiftPipe != null) {
                timeShiftPipe.release(false);
                timeShiftPipe = null;
            }
        }
        timeShiftSource = null;
    }

    /**
     * Does nothing when no pipe exists; an IOException from the pipe reaches the caller.
     */
    public final void setRecordProperty(final SimpleRecordPipe.RecordPropertyEnum propKey,
                                        final int propValue) throws IOException {
        Object[] parameters = new Object[]{propKey.toString(), propValue};

        LOGGER.d("setRecordProperty(%s, %d)", parameters);

        if (recordingPipe != null) {
            recordingPipe.setProperty(propKey, propValue);
        }
    }

    public final float getPlaybackSpeed() {
        return livePlayer.getPlaybackParameters().speed;
    }

    /**
     * Drops the call when its target is null. Otherwise it logs, unless the same runnable repeats
     * too soon, then runs the command inline on workerHandler's thread or posts it there. Calls
     * that go through here therefore always reach listeners on that looper.
     */
    public final void postCallback(Object argument, Runnable command, String actName, Object... params) {
        if (argument == null)
            return;

        // Any new runnable is logged; a repeated runnable is logged only when frequentCheck
        // passes.
        if (command != lastCallbackRunnable || frequentCheck.check()) {
            String parameterStr;
            if (params.length == 0) {
                parameterStr = "";
            } else {
                StringBuilder sb = new StringBuilder();
                for (Object obj : params)
                    sb.append(obj.toString()).append(", ");
                parameterStr = sb.toString();
            }
            LOGGER.i("<= %s(%s)", actName, parameterStr);
        }
        lastCallbackRunnable = command;
        // On workerHandler's own thread the command runs at once. From any other thread it is
        // queued behind the messages already pending.
        if (workerHandler.getLooper().isCurrentThread())
            command.run();
        else
            workerHandler.post(command);
    }

    /**
     * Receives loader events for the foreground source from liveMediaSourceFactory. Each callback
     * that swaps sources stops, queues MSG_STOP, sets the new sources and only then queues
     * MSG_PREPARE.
     */
    public final class MediaLoaderListener implements MediaLoaderCallback {
        public final ChannelZapper zapper = ChannelZapper.this;

        @Override
        public final void onNetworkException(Uri uri, IOException cause) {
            LOGGER.w("onNetworkException! : " + cause);

            // The event message is sent straight to zapperCallback, not through postCallback, so
            // it arrives on the calling thread.
            if (recordingPipe != null && recordingPipe.enable() && zapperCallback != null) {
                zapperCallback.onEventMessage(
                    1,
                    "",
                    cause.getClass().getSimpleName() + " : " + cause.getMessage(),
                    false);
            }

            if (ChannelZapper.this.playerListenerTarget == null)
                return;

            // Clearing lastZapInfo after a parse error rules out both quick paths in zap, since
            // each needs lastZapInfo, so the next zap of this channel starts fresh.
            if (cause instanceof ParserException) {
                LOGGER.w("Reset LastZapSeedInfo because of ParserException, it is disable to " +
                    "restartDataPlayerWithNewChannel()");
                ChannelZapper.this.lastZapInfo = null;
            }

            // The IOException is wrapped as a source error and reported as coming from the data
            // player.
            final ExoPlaybackException exoCause = PlaybackException
                .createForSource(cause, 2001);
            postCallback(
                playerListenerTarget,
                () -> playerListenerTarget.onPlayerError(dataPlayer, PlaybackException.of(exoCause)),
                "OnZapperPlayerListener.onPlayerError", dataPlayer, exoCause);
        }

        @Override
        public final void onNetworkWarning(Uri uri, IOException cause) {
            LOGGER.i("onNetworkWarning : " + cause);

            if (recordingPipe != null && recordingPipe.enable() && zapperCallback != null) {
                zapperCallback.onEventMessage(
                    1,
                    "",
                    cause.getClass().getSimpleName() + " : " + cause.getMessage(),
                    false);
            }
        }

        @Override
        public final void onUnrecognizedInputFormatForSinglePlayer(MediaSource candidateSource) {
            LOGGER.i("onUnrecognizedInputFormatForSinglePlayer candidateSource:" + candidateSource);

            // stop(false, ...) keeps the data player while this channel records. The queued
            // MSG_STOP, with arg1 0, then releases whatever bgRecordingRequest holds when it runs.
            stop(false, false, false);
            workerHandler.removeMessages(MSG_STOP);
            workerHandler.removeMessages(MSG_PREPARE);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_STOP));
            // The fields are set before MSG_PREPARE is queued, so its handler sees only the
            // candidate. A null mediaSource keeps the data player unprepared.
            mediaSource = null;
            recordManager = null;
            singlePlayerSource = candidateSource;
            // With arg1 1 and no obj, MSG_PREPARE never adopts a background player for this
            // source.
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PREPARE, 1, 0));
        }

        @Override
        public final void onUnrecognizedInputFormat(final MediaSourceResult candidateSource) {
            LOGGER.i("onUnrecognizedInputFormat candidateSource:" + candidateSource);
            stop(false, false, false);
            workerHandler.removeMessages(MSG_STOP);
            workerHandler.removeMessages(MSG_PREPARE);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_STOP));

            // A candidate with a record manager plays as a data player plus passthrough; a
            // candidate without one plays on the live player only.
            if (candidateSource.getRecordManager() != null) {
                mediaSource = candidateSource.getMediaSource();
                recordManager = candidateSource.getRecordManager();
                // A null rendererPcrLogger is only logged, and the extractor factory is built with
                // null.
                if (rendererPcrLogger == null)
                    LOGGER.e("mRendererPcrLogger == null");

                BufferDataSource.Factory bufferSource =
                    new BufferDataSource.Factory(recordManager.getLiveSource());

                DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(context,
                    bufferSource);
                singlePlayerSource =
                    new ProgressiveMediaSource
                        .Factory(dataSource,
                        recordManager.buildForRendererExtractorFactory(rendererPcrLogger,
                            false))
                        .createMediaSource(Uri.parse("passthru://1"));
            } else {
                LOGGER.i("Candidates to Live only");
                mediaSource = null;
                recordManager = null;
                singlePlayerSource = candidateSource.getMediaSource();
            }
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PREPARE, 0, 0));
        }

        /**
         * Works like the record-manager branch above but assumes the candidate has a record
         * manager, and always accepts the retry.
         */
        @Override
        public final boolean onRecommendRetry(final MediaSourceResult candidateSource) {
            LOGGER.i("onRecommendRetry Source:" + candidateSource);
            stop(false, false, false);
            workerHandler.removeMessages(MSG_STOP);
            workerHandler.removeMessages(MSG_PREPARE);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_STOP));
            mediaSource = candidateSource.getMediaSource();
            recordManager = candidateSource.getRecordManager();

            if (rendererPcrLogger == null)
                LOGGER.e("mRendererPcrLogger == null");

            BufferDataSource.Factory bufferSource =
                new BufferDataSource.Factory(recordManager.getLiveSource());
            DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(context,
                bufferSource);

            singlePlayerSource =
                new ProgressiveMediaSource
                    .Factory(dataSource,
                    recordManager.buildForRendererExtractorFactory(rendererPcrLogger, false))
                    .createMediaSource(Uri.parse("passthru://1"));

            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PREPARE, 0, 0));

            return true;
        }

        @Override
        public final void onDisableRecordMediaSource(final Uri uri,
                                                     final MediaSourceResult candidateSource) {
            LOGGER.i("onDisableRecordMediaSource candidateSource:" + candidateSource);

            // A running foreground recording cannot go on with a source that forbids recording, so
            // error code 5 is reported for its key before the switch to live only.
            if (recordingPipe != null && recordingPipe.enable()) {
                String recordKey = recordingPipe.getRecordKey();
                postCallback(
                    zapperCallback,
                    () -> zapperCallback.onErrorRecording(recordKey, 1, 5, false),
                    "OnRecordingListenerCallback::onErrorRecording",
                    1, recordKey, 5, Boolean.FALSE);
            }
            stop(false, false, false);
            workerHandler.removeMessages(MSG_STOP);
            workerHandler.removeMessages(MSG_PREPARE);
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_STOP));
            mediaSource = null;
            recordManager = null;
            singlePlayerSource = candidateSource.getMediaSource();
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_PREPARE, 0, 0));
        }

        @Override
        public final void onSelectedMediaType(int mediaType, Uri uri) {
            LOGGER.i("onSelectedMediaType media %s -- type:%d", uri, mediaType);

            // Types 0 and 1 only cancel a pending feedback. Types 2 and 3 map to 2 and anything
            // else to 4, so type 3 gives 2 and type 6 gives 4. The value becomes
            // lastZapInfo.position and is fed back to the predictor 4000 ms later, unless another
            // type replaces it first.
            if (mediaType != 0 && mediaType != 1) {
                int selectedMediaType = (mediaType != 2 && mediaType != 3) ? 4 : 2;

                if (LOGGER.isEnableV())
                    LOGGER.v("setSelectedMediaType = " + selectedMediaType);

                lastZapInfo.position = selectedMediaType;

                StreamLog.INSTANCE.updateProgramSourceType(lastZapInfo.group, mediaType);

                workerHandler.removeMessages(MSG_DETECT_DONE);
                workerHandler.sendMessageDelayed(
                    workerHandler.obtainMessage(MSG_DETECT_DONE, selectedMediaType, 0, uri),
                    4000);
            } else {
                ThreadUtil.postOrRun(workerHandler,
                    () -> workerHandler.removeMessages(MSG_DETECT_DONE));
            }
        }
    }

    /**
     * Handles loader events of a background recording's source. Errors go to bgPlayerListener, not
     * to the app's player listener.
     */
    public final class BgMediaLoaderListener implements MediaLoaderCallback {
        @Override
        public final void onNetworkException(Uri uri, IOException cause) {
            LOGGER.w("BG onNetworkException! : " + cause);

            if (recordingPipe != null && recordingPipe.enable() && zapperCallback != null) {
                zapperCallback.onEventMessage(
                    1,
                    "",
                    cause.getClass().getSimpleName() + " : " + cause.getMessage(),
                    true);
            }

            ExoPlaybackException exoCause = PlaybackException
                .createForSource(cause, 2001);
            // Goes through the background player's error path, which restarts the player while
            // restarts remain and a recording source exists.
            bgPlayerListener.onPlayerError(exoCause);
        }

        @Override
        public final void onNetworkWarning(Uri uri, IOException cause) {
            LOGGER.i("BG onNetworkWarning : " + cause);

            if (recordingPipe != null && recordingPipe.enable() && zapperCallback != null) {
                zapperCallback.onEventMessage(
                    1,
                    "",
                    cause.getClass().getSimpleName() + " : " + cause.getMessage(),
                    true);
            }
        }

        @Override
        public final void onUnrecognizedInputFormatForSinglePlayer(MediaSource candidateSource) {
            LOGGER.w("BG onUnrecognizedInputFormatForSinglePlayer candidateSource:" +
                candidateSource);
        }

        @Override
        public final void onUnrecognizedInputFormat(MediaSourceResult candidateSource) {
            LOGGER.w("BG onUnrecognizedInputFormat candidateSource:" + candidateSource);

            // background mode.
            recordingSourceResult = candidateSource;

            // A new request is made from the old request's values. startRecord is then posted with
            // the pipe's key, uid, group and lock, so the recording is set up again on
            // workerHandler's thread.
            DetectRequest orgReq = recordingRequest;
            UriDetectPredArgResult predArgResult = orgReq.detectResult;
            candidateSource.getRecordManager().getMediaType();
            String detectKey = recordingRequest.detectKey;
            Uri detectUri = orgReq.detectUri;

            recordingRequest = new DetectRequest(predArgResult, detectUri, detectKey);

            String path = recordingPipe.getRecordKey();
            ContentValues extValues = recordingPipe.getExtValues();
            int lock = recordingPipe.getProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK);
            String uid = recordingPipe.id;

            workerHandler.post(() ->
                startRecord(path, uid, extValues.getAsString("#EXTGRP"), lock == 1));
        }

        @Override
        public final void onDisableRecordMediaSource(final Uri uri, MediaSourceResult candidateSource) {
            LOGGER.i("BG onDisableRecordMediaSource candidateSource:" + candidateSource);

            // Without a pipe there is nothing to stop or report.
            if (recordingPipe == null) {
                LOGGER.e("mRecordingPipe == null");
                return;
            }
            String recordKey = recordingPipe.getRecordKey();

            // Resources are released before the key is removed and the error is reported with code
            // 5 and background set to true.
            releaseRecordingResources(ChannelZapper.this);
            activeRecordKeys.remove(recordKey);
            postCallback(zapperCallback,
                () -> zapperCallback.onErrorRecording(recordKey, 1, 5, true),
                "OnRecordingListenerCallback::onErrorRecording", 1, recordKey,
                5, Boolean.TRUE
            );
        }

        @Override
        public final void onSelectedMediaType(int mediaType, Uri uri) {
            LOGGER.i("BG onSelectedMediaType media %s -- type:%d", uri, mediaType);
        }
    }

    /**
     * Reports events of a pipe recording in the background. recordStatus is 1 while idle and 2
     * while recording, and startBgRecording checks it.
     */
    public final class BgRecordingListener implements RecordingListener {
        public int recordStatus = 1;

        @Override
        public final synchronized void reset() {
            this.recordStatus = 1;
        }

        @Override
        public final synchronized int getRecordStatus() {
            return recordStatus;
        }

        @Override
        public final void onStartRecording(int recordType, boolean isForeground, String uid) {
            if (LOGGER.isEnableD())
                LOGGER.d("BgRecordingListenerImpl.onStartRecording(%d, %s, %s",
                    recordType, isForeground, uid);

            // Every background start counts as a recording, so the status is set and the key added
            // without looking at recordType.
            recordStatus = 2;
            String key = uid;
            if (recordKeyRollbacks.get(uid) != null) {
                key = ChannelZapper.recordKeyRollbacks.get(uid);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }

            System.currentTimeMillis();
            activeRecordKeys.add(key);
            final String recordKey = key;

            // Reported with record type 1 and background set to true, whatever recordType the pipe
            // passed.
            postCallback(
                zapperCallback,
                () -> zapperCallback.onRecordingStarted(recordKey, 1, isForeground, true),
                "OnRecordingListenerCallback::onRecordingStarted", 1, isForeground,
                recordKey, Boolean.TRUE);
        }

        @Override
        public final void onStopRecording(int recordType, String recordKey, int exitStatus) {
            if (LOGGER.isEnableD())
                LOGGER.d("BgRecordingListenerImpl.onStopRecording(%d, %s, %d)", recordType,
                    recordKey, exitStatus);

            String key = recordKey;
            if (recordKeyRollbacks.get(recordKey) != null) {
                key = ChannelZapper.recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }

            // The key is removed and the background resources released before the stop is
            // reported. The status returns to 1 only after the callback is posted.
            activeRecordKeys.remove(key);

            releaseRecordingResources(ChannelZapper.this);

            final String finalKey = key;
            postCallback(
                ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onRecordingStopped(finalKey, 1, 1, exitStatus == 1, true),
                "OnRecordingListenerCallback::onRecordingStopped", 1, key,
                exitStatus == 1,
                1, Boolean.TRUE);
            recordStatus = 1;
        }

        @Override
        public final void onSuccessReadyPlay(long contentLength) {
        }

        @Override
        public final void onUpdateStatus(int recordType, final long currentTimeMillis,
                                         final long endTimeMillis) {

            // Only the end time reaches the callback; currentTimeMillis goes only to the log line.
            if (ChannelZapper.this.zapperCallback != null) {
                postCallback(
                    zapperCallback,
                    () -> zapperCallback.onRecordingStatusUpdated(1, endTimeMillis, true),
                    "OnRecordingListenerCallback::onRecordingStatusUpdated", 1,
                    currentTimeMillis, 0, endTimeMillis, Boolean.TRUE);
            }
        }

        @Override
        public final void onReadOverflow() {
            // An overflow while playing at another speed falls back to speed 1 through
            // setPlaybackStatus, which also resumes playback.
            float playbackSpeed = getPlaybackSpeed();
            if (playbackSpeed != 1.0f) {
                setPlaybackStatus(true);
            }
        }

        @Override
        public final void onPauseListener(int recordType, String pauseKey) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("Bg onPauseListener recordType:" + recordType + ", recordKey:" +
                    pauseKey);
            }
        }

        @Override
        public final void onResumeListener(int recordType, String recordKey) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("Bg onResumeListener recordType:" + recordType + ", recordKey:" +
                    recordKey);
            }
        }

        @Override
        public final void onErrorRecording(int recordType, String recordKey, int errorCode) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("Bg onErrorRecording(%d, %s, %d)", recordType, recordKey, errorCode);
            }
            String key = recordKey;
            if (recordKeyRollbacks.get(recordKey) != null) {
                key = recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }
            // An error removes the key but leaves the pipe and the player in place.
            activeRecordKeys.remove(key);
            final String finalKey = key;

            postCallback(
                ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onErrorRecording(finalKey, 1, errorCode, true),
                "OnRecordingListenerCallback::onErrorRecording", 1, finalKey, errorCode,
                Boolean.TRUE);
        }

        @Override
        public final void onEventMessage(int recordType, String recordKey, String eventMsg) {
            String key = recordKey;
            if (recordKeyRollbacks.get(recordKey) != null) {
                key = recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }
            if (ChannelZapper.this.zapperCallback != null) {
                // Called directly, not through postCallback, so it runs on whatever thread the
                // pipe calls from.
                ChannelZapper.this.zapperCallback.onEventMessage(1, key, eventMsg, true);
            }
        }
    }

    /**
     * Reports events of the foreground pipe, for recording or timeshift. The pipe's recordType 1
     * maps to 2 for the callbacks, and only recording, never timeshift, changes recordStatus or
     * activeRecordKeys.
     */
    public final class RecordingListenerImpl implements RecordingListener {
        public int recordStatus = 1;

        @Override
        public final synchronized void reset() {
            this.recordStatus = 1;
        }

        @Override
        public final synchronized int getRecordStatus() {
            return recordStatus;
        }

        @Override
        public final void onSuccessReadyPlay(long contentLength) {
            if (LOGGER.isEnableD())
                LOGGER.d("RecordingListenerImpl.onSuccessReadyPlay(%d)", contentLength);

            // During pipe playback, the load control switches to emergency mode once the pipe is
            // ready to be read.
            if (livePlayerSourceFrom == 2)
                loadControlProvider.loadControl.enableEmergency();

            postCallback(ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onPlaybackPositionChanged(),
                "OnRecordingListenerCallback::onPlaybackPositionChanged", contentLength
            );
        }

        @Override
        public final void onStartRecording(int recordType, boolean isForeground, String uid) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("RecordingListenerImpl.onStartRecording(%d, %s, %s)",
                    recordType, isForeground, uid);
            }
            // the pipe's type 1 is reported as 2 (timeshift), anything else as 1 (recording)
            int toCallbackRecordType = recordType == 1 ? 2 : 1;

            if (toCallbackRecordType == 1) {
                recordStatus = 2;
            }

            String key = uid;
            if (recordKeyRollbacks.get(uid) != null) {
                key = ChannelZapper.recordKeyRollbacks.get(uid);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }
            if (toCallbackRecordType == 1) activeRecordKeys.add(key);
            final String recordKey = key;

            postCallback(
                ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onRecordingStarted(recordKey, toCallbackRecordType,
                    isForeground, false),
                "OnRecordingListenerCallback::onRecordingStarted",
                toCallbackRecordType, isForeground, recordKey, Boolean.FALSE);
        }

        @Override
        public final void onStopRecording(int recordType, String recordKey, int exitStatus) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("RecordingListenerImpl.onStopRecording(%d, %s, %d)",
                    recordType, recordKey, exitStatus);
            }
            String key = recordKey;
            int toCallbackRecordType = recordType == 1 ? 2 : 1;

            if (recordKeyRollbacks.get(recordKey) != null) {
                key = recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }

            // Playback returns to speed 1 and resumes before anything is released.
            setPlaybackStatus(true);

            final String path = key;
            if (toCallbackRecordType == 1) {
                activeRecordKeys.remove(key);

                releaseRecordingResources(ChannelZapper.this);
            }

            // If the live player was reading a pipe, it is reconnected to live. The callback reads
            // livePlayerSourceFrom when it runs, which is after this reconnect has set it to 1.
            if (livePlayerSourceFrom == 2) {
                livePlayer.stop(true);
                connectRunningDataPlayer(context, true);
            }

            postCallback(
                ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onRecordingStopped(path, toCallbackRecordType,
                    livePlayerSourceFrom, exitStatus == 1, false),
                "OnRecordingListenerCallback::onRecordingStopped",
                toCallbackRecordType, path, exitStatus == 1,
                livePlayerSourceFrom, Boolean.FALSE);

            if (toCallbackRecordType == 1)
                recordStatus = 1;
        }

        @Override
        public final void onUpdateStatus(int recordType, final long currentTimeMillis,
                                         long endTimeMillis) {
            int toCallbackRecordType = recordType == 1 ? 2 : 1;
            if (ChannelZapper.this.zapperCallback != null) {
                // Type 1 reads the recording pipe and type 2 the timeshift pipe.
                SimpleRecordPipe playPipe = toCallbackRecordType == 1 ? recordingPipe : timeShiftPipe;
                long playbackPositionMs;
                if (playPipe == null) {
                    playbackPositionMs = 0;
                } else {
                    SimpleExoPlayer player = livePlayer;
                    PcrLogger logger = ChannelZapper.this.rendererPcrLogger;
                    final long playBasePts = playPipe.getOpenPts();

                    // The position is the renderer's last PTS minus the pipe's open PTS, converted
                    // to ms, less what the live player has buffered. For example, a difference
                    // worth 30000 ms with 2000 ms buffered gives 28000 ms. Without a renderer
                    // logger, the content position is used.
                    playbackPositionMs = logger == null ? player.getContentPosition() :
                        TsUtil.ptsToMs(logger.getLastPts() - playBasePts) -
                            player.getTotalBufferedDuration();
                }
                // While timeshift records, both values are capped at 7200000 ms, which is two
                // hours.
                if (isTimeShiftRecording()) {
                    long beforeDead = 7200000;
                    endTimeMillis = Math.min(endTimeMillis, beforeDead);
                    playbackPositionMs = Math.min(playbackPositionMs, beforeDead);
                }
                if (LOGGER.isEnableV())
                    LOGGER.v("onRecordingTimeUpdated - %d, %d", playbackPositionMs,
                        endTimeMillis);

                long finalMaxPosition = endTimeMillis;
                // A position past the end, with the speed unlocked, resets the speed to 1 and
                // raises the reported end to that position.
                if ((playbackPositionMs > finalMaxPosition) &&
                    !playbackSpeedLock) {
                    livePlayer.setPlaybackParameters(new PlaybackParameters(1.0f));
                    finalMaxPosition = playbackPositionMs;
                }
                final long snapMaxPosition = finalMaxPosition;
                // Negative positions are clamped to 0, but only for the log parameters; the
                // callback receives just the type and the end.
                final long snapPosition = playbackPositionMs < 0 ? 0 : playbackPositionMs;
                postCallback(
                    zapperCallback,
                    () -> zapperCallback.onRecordingStatusUpdated(
                        toCallbackRecordType,
                        snapMaxPosition,
                        false),
                    "OnRecordingListenerCallback::onRecordingStatusUpdated",
                    toCallbackRecordType, 0, snapPosition, snapMaxPosition, Boolean.FALSE);
            }
        }

        @Override
        public final void onPauseListener(int recordType, String pauseKey) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("onPauseListener recordType:" + recordType + ", recordKey:" +
                    pauseKey);
            }
        }

        @Override
        public final void onResumeListener(int recordType, String recordKey) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("onResumeListener recordType:" + recordType + ", recordKey:" +
                    recordKey);
            }
        }

        @Override
        public final void onErrorRecording(int recordType, String recordKey, int errorCode /*ERROR code*/) {
            if (LOGGER.isEnableD()) {
                LOGGER.d("onErrorRecording(%d, %s, %d)", recordType, recordKey, errorCode);
            }
            int toCallbackRecordType = recordType == 1 ? 2 : 1;
            String key = recordKey;
            if (recordKeyRollbacks.get(recordKey) != null) {
                key = recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }

            activeRecordKeys.remove(key);
            final String finalKey = key;

            postCallback(
                ChannelZapper.this.zapperCallback,
                () -> zapperCallback.onErrorRecording(finalKey, toCallbackRecordType,
                    errorCode, false),
                "OnRecordingListenerCallback::onErrorRecording", toCallbackRecordType,
                finalKey, errorCode, Boolean.FALSE);
        }

        @Override
        public final void onEventMessage(int recordType, String recordKey, String eventMsg) {
            int toCallbackRecordType = recordType == 1 ? 2 : 1;
            String key = recordKey;
            if (recordKeyRollbacks.get(recordKey) != null) {
                key = recordKeyRollbacks.get(recordKey);
                if (LOGGER.isEnableD())
                    LOGGER.d("rollback recordKey : " + key);
            }
            if (ChannelZapper.this.zapperCallback != null) {
                ChannelZapper.this.zapperCallback
                    .onEventMessage(toCallbackRecordType, key, eventMsg, false);
            }
        }

        @Override
        public final void onReadOverflow() {
            if (LOGGER.isEnableV()) {
                LOGGER.v("isPlayRecord() mLivePlayerSourceFrom == LIVE_SOURCE_RECORDING : " +
                    (livePlayerSourceFrom == 2) +
                    ", mRecordingPipe=" + recordingPipe);
            }

            // Recording playback is recognised by singlePlayerSource being the very same object as
            // recordingSource.
            final boolean isPlayRecording =
                livePlayerSourceFrom == 2 &&
                    recordingPipe != null &&
                    recordingSource != null &&
                    recordingSource == singlePlayerSource;

            if (isPlayRecording || isPlayTimeshift()) {
                // check fastPlay for not overlapping
                if (getPlaybackSpeed() > 1.0f && !playbackSpeedLock) {
                    // Above speed 1, playback drops to normal once the live buffer falls below
                    // 1000 ms per unit of speed plus 1000 ms. At speed 4 that threshold is 5000
                    // ms.
                    if (livePlayer.getTotalBufferedDuration() <
                        getPlaybackSpeed() * 1000.0f + 1000.0f) {
                        setPlaybackStatus(true);
                    }
                }
            }
        }
    }

    /**
     * Returns whether A2DP output is on, from a query on ZapperTh that is reused for 30 seconds.
     * It waits up to 1800 ms and answers false on timeout or interrupt.
     */
    public final boolean isA2dpAudioDevice() {
        // A new future replaces the cached one at once, so callers that arrive during the query
        // wait on it instead of starting another.
        if ((a2dpFuture == null) || (System.currentTimeMillis() - lastA2dpCheckTime) > 30000) {
            final CommonFuture<Boolean> future = new CommonFuture<>();
            a2dpFuture = future;

            mainHandler.post(() -> {
                // The timestamp is taken when the query runs, not when it was requested.
                lastA2dpCheckTime = System.currentTimeMillis();
                AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                future.put(audioManager != null && audioManager.isBluetoothA2dpOn());
            });
        }

        try {
            return a2dpFuture.get(1800, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | TimeoutException e) {
            Object[] info = new Object[0];
            LOGGER.w("checkA2dpAudioDevice() - timeout", info);
            return false;
        }
    }

    /**
     * Points the live player at the record manager's live source through a passthru URI. An
     * unforced call refuses unless there is a record manager, the data player is error-free and
     * neither idle nor ended, and the live player is idle.
     */
    public final boolean connectRunningDataPlayer(Context context, boolean forceConnect) {
        Object[] info = new Object[]{forceConnect};
        LOGGER.i("connectRunningDataPlayer(context, %s)", info);

        if (!forceConnect) {
            if (recordManager == null) {
                LOGGER.w("Can't connect DataPlayer");
                return false;
            }

            if (dataPlayer == null || dataPlayer.getPlayerError() != null ||
                dataPlayer.getPlaybackState() == Player.STATE_IDLE ||
                dataPlayer.getPlaybackState() == Player.STATE_ENDED) {
                LOGGER.w("Can't connect DataPlayer");
                return false;
            }

            if (livePlayer == null || livePlayer.getPlaybackState() !=
                Player.STATE_IDLE) {
                LOGGER.w("Can't connect DataPlayer");
                return false;
            }

        }
        LOGGER.i("connectRunningDataPlayer");

        // The live source is advanced to a key frame before the new passthrough source reads from
        // it.
        recordManager.advanceLiveSourceToKeyFrame(true);

        rendererPcrLogger = new PcrLogger();

        MediaSource mediaSource = new ProgressiveMediaSource
            .Factory(new DefaultDataSourceFactory(context,
            new BufferDataSource.Factory(recordManager.getLiveSource())),
            recordManager.buildForRendererExtractorFactory(rendererPcrLogger, false))
            .createMediaSource(Uri.parse("passthru://1"));

        singlePlayerSource = mediaSource;

        livePlayer.prepare(this.singlePlayerSource);
        livePlayerSourceFrom = 1;
        livePlayer.setPlayWhenReady(true);

        // set Ready pending
        readyPending = true;
        return true;
    }

    public final boolean isRecording() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isRecording() mRecordingPipe = " + recordingPipe + (recordingPipe == null ?
                "" :
                " mRecordingPipe.getListener() == mRecordingListener : " +
                    (recordingPipe.getListener() ==
                        recordingListener) +
                    " mRecordingPipe.enable() : " + recordingPipe.enable()));
        }

        // A foreground recording is a pipe that reports to recordingListener and is enabled.
        return recordingPipe != null && recordingPipe.getListener() == recordingListener &&
            recordingPipe.enable();
    }

    public final boolean isBgRecording() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isBgRecording() mRecordingPipe = " + recordingPipe + (recordingPipe ==
                null ? "" :
                " mRecordingPipe.getListener() == mBgRecordingListener : " +
                    (recordingPipe.getListener() ==
                        bgRecordingListener) +
                    " mRecordingPipe.enable() : " + recordingPipe.enable()));
        }

        // A background recording is the same test against bgRecordingListener, which
        // startBgRecording and stop's hand-off step set.
        return recordingPipe != null && recordingPipe.getListener() == bgRecordingListener &&
            recordingPipe.enable();
    }

    public final boolean isMatchChannelRecording() {
        final ZapInfo zapInfo = lastZapInfo;

        if (LOGGER.isEnableV()) {
            LOGGER.v("isMatchChannelRecording() mRecordingPipe = " + recordingPipe +
                ", mLastZapArgs=" + zapInfo + (recordingPipe == null || zapInfo == null ?
                "" :
                " mRecordingPipe.id.equals(zapInfo.uid) = " +
                    recordingPipe.id.equals(zapInfo.group)));
        }

        // A null lastZapInfo, as after a ParserException, never matches.
        return recordingPipe != null && zapInfo != null && recordingPipe.id.equals(zapInfo.group);
    }

    public final boolean isTimeShiftRecording() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isTimeShiftRecording() - mTimeShiftPipe = " + timeShiftPipe +
                (timeShiftPipe == null ? "" :
                    " mTimeShiftPipe.enable() = " + timeShiftPipe.enable()));
        }
        return timeShiftPipe != null && timeShiftPipe.enable();
    }

    public final boolean isPlayTimeshift() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isPlayTimeshift() mLivePlayerSourceFrom == LIVE_SOURCE_RECORDING : " +
                (livePlayerSourceFrom == 2) +
                ", mTimeShiftPipe=" + timeShiftPipe);
        }

        // Timeshift playback is recognised by singlePlayerSource being the very same object as
        // timeShiftSource.
        final boolean isPlayTimeshift =
            livePlayerSourceFrom == 2 && timeShiftPipe != null &&
                timeShiftSource != null && timeShiftSource == singlePlayerSource;

        return isPlayTimeshift;
    }

    public final boolean isDataPlayerReady() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isDataPlayerReady() - mDataSourceManager != null = " + (recordManager !=
                null) +
                ", mDataPlayer != null" + (dataPlayer != null));
        }

        return recordManager != null && dataPlayer != null && dataPlayer.getPlayerError() == null;
    }

    public final boolean isLivePlaying() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isLivePlaying() - mLivePlayer.getPlaybackState() : " +
                livePlayer.getPlaybackState()
                + ", mLivePlayer.getPlaybackSuppressionReason() : " +
                livePlayer.getPlaybackSuppressionReason());
        }

        // Live counts as playing in READY or BUFFERING with no suppression, whether or not
        // playback is paused.
        boolean isLivePlaying = (livePlayer.getPlaybackState() == Player.STATE_READY ||
            livePlayer.getPlaybackState() == Player.STATE_BUFFERING) &&
            livePlayer.getPlaybackSuppressionReason() ==
                Player.PLAYBACK_SUPPRESSION_REASON_NONE;
        return isLivePlaying;
    }

    public final boolean isLivePlayerError() {
        if (LOGGER.isEnableV()) {
            LOGGER.v("isLivePlayerError() - mLivePlayer.getPlayerError()=" +
                livePlayer.getPlayerError() +
                " mDataPlayer.getPlayerError()" + dataPlayer.getPlayerError());
        }

        return livePlayer.getPlayerError() != null || dataPlayer.getPlayerError() != null;
    }

    /**
     * Prepares the given player again with the background recording's source, keeping position and
     * state. The listener factory is pointed at the player, so data sources opened from now on are
     * bound to it.
     */
    public static void restartDataPlayer(ChannelZapper zapper, SimpleExoPlayer player) {
        LOGGER.i("restartDataPlayer()", new Object[0]);
        MediaSourceResult result = zapper.recordingSourceResult;
        if (result == null) {
            LOGGER.w("skip restartDataPlayer because mBgRecordingMediaSourcePair == null");
        } else {
            zapper.dataPlayerListenerFactory.player = player;
            player.prepare(result.getMediaSource(), false, false);
        }
    }

    /**
     * Handles the foreground data player. An end tells the pipes, resets the player and reports
     * onPlayerEnded; a failure stops the source factory and reports the error.
     */
    public final class LivePlayerListener extends PlayerEventListener {

        @Override
        public final void onPlayerEnded(final SimpleExoPlayer player, final int playbackState) {
            if (player.isCurrentWindowDynamic() && player.isCurrentWindowSeekable()) {
                player.getContentDuration();
            }

            if (timeShiftPipe != null)
                timeShiftPipe.onStopPlayer(player);

            if (recordingPipe != null)
                recordingPipe.onStopPlayer(player);

            player.stop(true);

            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onPlayerEnded(),
                "OnZapperPlayerListener.onPlayerEnded");
        }

        @Override
        public final void onPlayerFailed(final SimpleExoPlayer player,
                                         final ExoPlaybackException playerError) {
            if (playerError instanceof ExoPlaybackException) {
                final ExoPlaybackException playerExcn = (ExoPlaybackException) playerError;

                if (playerError.getCause() instanceof HttpDataSource.InvalidResponseCodeException ||
                    playerError.getCause() instanceof HttpDataSource.InvalidContentTypeException ||
                    isRecording() && playerExcn.type ==
                        ExoPlaybackException.TYPE_SOURCE) {
                    // Nothing to do
                } else {
                    if (playerExcn.type == ExoPlaybackException.TYPE_SOURCE) {
                        boolean isHttpError =
                            playerError.getCause() instanceof HttpDataSource.HttpDataSourceException;
                    }
                }
            }

            // Every failure stops liveMediaSourceFactory before the error is posted.
            liveMediaSourceFactory.stop();

            postCallback(playerListenerTarget,
                () -> playerListenerTarget.onPlayerError(player, PlaybackException.of(playerError)),
                "OnZapperPlayerListener.onPlayerError", player, playerError);
        }
    }

    /**
     * Handles the background data player. An end restarts it from the recording's source, and
     * failures restart it up to twice before the recording is torn down; restartCount returns to 0
     * on READY.
     */
    public final class BgPlayerListener extends PlayerEventListener {
        public final ChannelZapper zapper = ChannelZapper.this;
        public int restartCount;

        @Override
        public final void onPlayerEnded(SimpleExoPlayer player, int playbackState) {
            // Only a real ENDED state leads to a restart; any other state passed in is ignored.
            if (playbackState != Player.STATE_ENDED)
                return;

            if (timeShiftPipe != null)
                timeShiftPipe.onStopPlayer(player);

            if (recordingPipe != null)
                recordingPipe.onStopPlayer(player);

            player.stop(true);

            // The restart is posted, so it runs after this callback has returned and the player
            // has been reset.
            workerHandler.post(() -> restartDataPlayer(ChannelZapper.this, player));
        }

        @Override
        public final void onPlayerFailed(SimpleExoPlayer player, ExoPlaybackException error) {
            // restartCount values 0 and 1 allow a restart, so the third failure without a READY in
            // between ends the recording. Each restart waits 1000 ms and uses the player as token,
            // so removeCallbacksAndMessages drops an earlier pending restart for the same player.
            if (restartCount <= 1 && recordingSourceResult != null) {
                LOGGER.i("BG Data Player On Error(%d), but try restart", restartCount);

                restartCount++;
                workerHandler.removeCallbacksAndMessages(player);
                workerHandler.postDelayed(
                    () -> restartDataPlayer(ChannelZapper.this, player),
                    player,
                    1000);
            } else {
                if (recordingPipe != null) {
                    // Here the key is the pipe's parent directory, mapped through
                    // recordKeyRollbacks.
                    String path = recordingPipe.path.getParent();
                    if (recordKeyRollbacks.get(path) != null) {
                        path = ChannelZapper.recordKeyRollbacks.get(path);
                        if (LOGGER.isEnableD())
                            LOGGER.d("rollback recordKey : " + path);
                    }
                    activeRecordKeys.remove(path);
                    releaseRecordingResources(ChannelZapper.this);

                    if (zapperCallback != null) {
                        zapperCallback.onEventMessage(
                            1,
                            path,
                            String.valueOf(error.getClass()) + " : " + error.getMessage(),
                            true);
                    }
                    final String recordKey = path;
                    postCallback(
                        zapperCallback,
                        () -> zapperCallback.onErrorRecording(recordKey, 1, 3, true),
                        "mOnRecordingListenerCallback.onErrorRecording",
                        1, recordKey, 3, Boolean.TRUE
                    );
                } else {
                    LOGGER.e("mRecordingPipe is null!");
                }
            }
        }

        @Override
        public final void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY)
                restartCount = 0;
            super.onPlaybackStateChanged(playbackState);
        }
    }

    /**
     * Data source listener bound to one player. At end of stream it prepares that player again
     * from the recording's source and asks for no next stream.
     */
    public final class DataSourceListener implements SequentialDataSourceListener {
        public final SimpleExoPlayer player;

        public DataSourceListener(SimpleExoPlayer player) {
            if (player == null)
                throw new RuntimeException("null player");

            this.player = player;
        }

        @Override
        public final boolean onEndOfStream(Uri uri) {
            workerHandler.post(() -> restartDataPlayer(ChannelZapper.this, player));
            return false;
        }

        @Override
        public final CommonFuture<Uri> getNextStream() {
            // onEndOfStream never asks to go on, so no next stream is ever opened.
            return null;
        }
    }

    /**
     * Gives each new data source a listener bound to whatever player is set at that moment.
     */
    public final class DataListenerFactory implements SequentialDataSourceListener.Factory {
        public SimpleExoPlayer player;

        @Override
        public final SequentialDataSourceListener create() {
            return new DataSourceListener(player);
        }
    }

    public final class CalibrationListener implements TimeCalibrator.OnCalibration {
        @Override
        public final boolean onCalibration(long calibratedPts, long originalPts) {
            VendorPlayerAdditions.setStandaloneMediaClock(ChannelZapper.this.livePlayer);
            return true;
        }
    }

    /**
     * Base for both data player listeners. It arms a stall watchdog, passes ENDED to onPlayerEnded
     * and errors to onPlayerFailed, and resets the speed when READY follows ENDED; none of this
     * acts until the player field is set.
     */
    public abstract static class PlayerEventListener implements Player.EventListener {
        public SimpleExoPlayer player;
        public int lastPlaybackState;
        public final TimeBomb bufferTimeBomb = new TimeBomb();

        @Override
        public final void onIsPlayingChanged(boolean isPlaying) {
            TimeBomb timeBomb = bufferTimeBomb;

            // Stopping with more than 7000 ms buffered counts as a stall. If it lasts another 7000
            // ms, the player seeks to its own position to get going again.
            if (!isPlaying) {
                if (player.getTotalBufferedDuration() > 7000L) {
                    LOGGER.i("Data onIsPlayingChanged is stop even though there are enough " +
                        "buffers!");

                    timeBomb.setup(7000, () -> {
                        // player may have been cleared by a hand-over, so it is read again when
                        // the bomb fires.
                        if (player != null) {
                            player.seekTo(player.getCurrentPosition());
                        }
                    });
                }
            } else {
                timeBomb.cancel();
            }
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                bufferTimeBomb.cancel();

                if (player != null) {
                    LOGGER.i("Data onPlayerEnded - " + player);
                    SimpleExoPlayer player1 = player;
                    player1.getPlayWhenReady();
                    onPlayerEnded(player1, playbackState);
                } else {
                    LOGGER.w(
                        "DataPlayerEventListener.onPlayerStateChanged-ENDED, but player is " +
                            "null ");
                }
            } else if ((lastPlaybackState == Player.STATE_ENDED && player != null) &&
                playbackState == Player.STATE_READY) {
                // READY after ENDED means the player was restarted, so its speed goes back to the
                // default.
                if (LOGGER.isEnableD())
                    LOGGER.d("Data onResume" + player);

                player.setPlaybackParameters(
                    PlaybackParameters.DEFAULT);
            }
            lastPlaybackState = playbackState;
        }

        public final void onPlayerBufferingTimeout() {
            LOGGER.i("!!!!Buffering!!!!!!!!!!!!!!");
        }

        @Override
        public final void onPlayerError(ExoPlaybackException error) {
            // Any error cancels the stall watchdog first.
            bufferTimeBomb.cancel();

            if (player != null) {
                LOGGER.i("Data onPlayerError - " + player + ", " + error.getMessage());
                onPlayerFailed(player, error);
            } else {
                LOGGER.w("DataPlayerEventListener.onPlayerError, but player is null");
            }
        }

        public abstract void onPlayerEnded(SimpleExoPlayer player, int playbackState);

        public abstract void onPlayerFailed(SimpleExoPlayer player, ExoPlaybackException cause);
    }

    public static final class SolviniaExoPlaybackException extends PlaybackException {
        protected SolviniaExoPlaybackException() {
            super(null, null, 0);
        }
    }

    /**
     * Runs on the caller's looper, the same thread as the live player, and carries out the stop,
     * prepare, detection feedback and decode monitoring steps.
     */
    public final class MessageHandler extends Handler {
        public static final int NONE = 0;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP:
                    // A stop releases any extra background data player and stops both main
                    // players, keeping their instances for the next prepare.
                    if (bgDataPlayer != null) {
                        bgDataPlayer.stop(true);

                        bgDataPlayer.release();
                        bgDataPlayer = null;
                    }

                    dataPlayer.stop(true);
                    // A stop sent by a zap carries the request that was current when it was sent.
                    DetectRequest stopRequest =
                        msg.arg1 == 1 ? (DetectRequest) msg.obj : bgRecordingRequest;
                    if (stopRequest != null) {
                        stopRequest.release();
                    }

                    livePlayer.stop(true);

                    // A timeshift pipe is released on stop, with the flag set to true.
                    if (timeShiftPipe != null) {
                        timeShiftPipe.release(true);
                        timeShiftPipe = null;
                    }

                    applyTrackParameters(context, trackSelector);

                    // On low-RAM devices the player view is reset on every stop.
                    if (DeviceQuirks.isLowRamDevice(context)) {
                        postCallback(zapperListenerTarget,
                            () -> zapperListenerTarget.resetPlayerView(),
                            "OnZapperListenerCallback.resetPlayerView");
                    }
                    break;
                case MSG_PREPARE:
                    boolean recordIssued = false;

                    // If the zap's uid matches the background recording, its player becomes the
                    // data player instead of the channel being opened again. The idle data player
                    // is released, requests and listeners swap roles, and the meter is enabled
                    // again.
                    if (recordingPipe != null && msg.obj != null) {
                        final String recordingUid = (String) msg.obj;
                        if (bgLivePlayer != null &&
                            recordingUid.equals(recordingPipe.id)) {
                            recordingPipe.clearListener();
                            dataPlayer.release();

                            dataPlayer = bgLivePlayer;
                            dataPlayerListenerFactory.player = dataPlayer;
                            if (bgRecordingRequest != null) {
                                bgRecordingRequest.release();
                            }
                            bgRecordingRequest = recordingRequest;

                            bgLivePlayer.removeListener(bgPlayerListener);
                            bgPlayerListener.bufferTimeBomb.cancel();
                            bgPlayerListener.player = null;

                            bgLivePlayer = null;
                            recordingRequest = null;

                            dataPlayer.addListener(playerEventListener);
                            playerEventListener.player = dataPlayer;

                            // The pipe moves from the background listener to the foreground one,
                            // so isRecording turns true.
                            recordingPipe.clearListener();
                            recordingPipe.setListener(workerHandler, recordingListener);

                            pendingBandwidthMeter.enable();

                            dataBandwidthMeter = pendingBandwidthMeter;

                            // An errored background player that sits idle or ended is prepared
                            // again with its current source.
                            if (dataPlayer.getPlayerError() != null &&
                                (dataPlayer.getPlaybackState() == Player.STATE_IDLE ||
                                    dataPlayer.getPlaybackState() == Player.STATE_ENDED)) {
                                LOGGER.i("When connect Recording player, re prepare data player!");
                                dataPlayer.prepare();
                            }

                            if (!dataPlayer.getPlayWhenReady())
                                dataPlayer.setPlayWhenReady(true);

                            // This repeats the upstream check in playerListener: a progressive
                            // source whose meter has no uri is loaded again from 0.
                            if (mediaSource instanceof ProgressiveMediaSource &&
                                dataBandwidthMeter.getUri() == null) {
                                LOGGER.i("Reset Data Player because stopped current upstream " +
                                    "client!");
                                dataPlayer.seekTo(0);
                            }

                            recordIssued = true;
                        }
                    }
                    // Without a hand-over, the data player loads mediaSource whenever there is
                    // one.
                    if (!recordIssued && mediaSource != null) {
                        dataPlayer.prepare(mediaSource);
                        dataPlayer.setPlayWhenReady(true);

                        if (mediaSource instanceof ProgressiveMediaSource) {
                            ProgressiveMediaSource progressiveSource =
                                (ProgressiveMediaSource) mediaSource;
                            // A custom error handling policy on the progressive source is handed
                            // the data player and workerHandler.
                            if (ProgressiveMediaSourceAdditions.getErrorHandlingPolicy(progressiveSource) instanceof SolviniaErrorHandlingPolicy) {
                                ((SolviniaErrorHandlingPolicy) ProgressiveMediaSourceAdditions.getErrorHandlingPolicy(progressiveSource))
                                    .setPlayer(dataPlayer, workerHandler);
                            }
                        }
                    }

                    // The live player is always prepared, whatever happened to the data player,
                    // and its speed is reset on a later turn of the looper.
                    livePlayer.prepare(singlePlayerSource);
                    livePlayerSourceFrom = 1;
                    livePlayer.setPlayWhenReady(true);

                    workerHandler.post(
                        () -> livePlayer.setPlaybackParameters(PlaybackParameters.DEFAULT));

                    readyPending = true;

                    postCallback(zapperListenerTarget,
                        () -> zapperListenerTarget.onChannelChanged(),
                        "OnZapperListenerCallback.onChannelChanged");

                    // Only a channel with a record manager gets the overflow listener and sets
                    // channelChanged.
                    if (recordManager != null) {
                        recordManager.setSinkOverflowEventHandler(new ZapperSinkOverflowListener(ChannelZapper.this));
                        channelChanged = true;
                    }
                    break;
                case MSG_DETECT_DONE:
                    try {
                        // Blocks until the predictor exists, then feeds back the selected type for
                        // the uri.
                        predictionFuture.get().feedbackPrediction(msg.arg1, (Uri) msg.obj);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    break;
                case MSG_DECODE_MONITOR:
                    workerHandler.removeMessages(MSG_DECODE_MONITOR);
                    // Monitoring runs only while the live player plays live. A bad check, or any
                    // other source, ends the chain, and only execute starts it again.
                    if (livePlayerSourceFrom == 1) {
                        try {
                            if (!ExoPlayerGlobalContactor.INSTANCE.healthCheck(
                                healthCheckStruct,
                                () -> {
                                })) {
                                LOGGER.w("Got it BAD health check!");
                            } else {
                                workerHandler.sendEmptyMessageDelayed(MSG_DECODE_MONITOR,
                                    PLAYER_BUFFER_TIMEOUT);
                            }
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Drops a recording's background player, request and pipe, detaching the pipe from the manager
     * it was attached to, and clears both recording source fields. Each part is skipped when it is
     * absent, so a second call changes nothing more.
     */
    public static void releaseRecordingResources(ChannelZapper zapper) {
        if (zapper.bgLivePlayer != null) {
            zapper.bgLivePlayer.stop(true);

            zapper.bgLivePlayer.release();
            zapper.bgLivePlayer = null;
        }

        if (zapper.recordingRequest != null) {
            zapper.recordingRequest.release();
            zapper.recordingRequest = null;
        }

        if (zapper.recordingPipe != null) {
            StreamLog.INSTANCE.stopRecord(zapper.recordingPipe.id);

            zapper.recordingPipe.clearListener();
            if (zapper.recordingSourceResult != null) {
                zapper.recordingSourceResult.getRecordManager().detachSink(zapper.recordingPipe);
            } else {
                zapper.recordManager.detachSink(zapper.recordingPipe);
            }
            zapper.recordingPipe.release();
            zapper.recordingPipe = null;
        }

        zapper.recordingSource = null;
        zapper.recordingSourceResult = null;
    }

    /**
     * Reason 1 is reported to zapperListenerTarget with the task's uid, at most once per zap; any
     * other reason is ignored. It always returns false.
     */
    public final class CriticalCodecPredicate implements Predicate<Integer> {
        public final ChannelZapper zapper = ChannelZapper.this;

        @Override
        public final boolean evaluate(Integer dalvaTroReason) {
            if (dalvaTroReason == 1) {
                LOGGER.w("@ OnCriticalDalvaTro:REASON_CRASH_PLAYER");
                final ZapTask task = lastCriticalTask;
                if (task != null) {
                    postCallback(
                        zapperListenerTarget,
                        () -> zapperListenerTarget.onCriticalDalvaTro(task.uid),
                        "OnZapperListenerCallback.onCriticalDalvaTro",
                        task.uid);

                    lastCriticalTask = null;
                }
            }
            return false;
        }
    }

    /**
     * Matches only the platform MP3 decoder when audio/mpeg is asked for. It is installed as the
     * disable-codec test on platform devices.
     */
    public final class Mp3DecoderPredicate implements BiPredicate<MediaCodecInfo, String> {
        @Override
        public final boolean test(MediaCodecInfo codecInfo, String requestedMimeType) {
            return "c2.android.mp3.decoder".equals(codecInfo.name)
                && "audio/mpeg".equals(requestedMimeType);
        }
    }

    /** Carries the zapper to the first-frame branch of gamecenter.TaskRunnable. */
    public static final class VideoListenerImpl {
        public final ChannelZapper zapper;

        public VideoListenerImpl(ChannelZapper zapper) {
            this.zapper = zapper;
        }
    }

    /** Carries the zapper to the player-ready, error and speed branches of the TaskRunnables. */
    public static final class PlayerListenerImpl {
        public final ChannelZapper zapper;

        public PlayerListenerImpl(ChannelZapper zapper) {
            this.zapper = zapper;
        }
    }

    /** Carries a player to the normal-speed branch of gamecenter.TaskRunnable. */
    public static final class PlayerWrapper {
        public final SimpleExoPlayer player;

        public PlayerWrapper(SimpleExoPlayer player) {
            this.player = player;
        }
    }

    /** Carries the zapper to the player-ended branch of gamecenter.TaskRunnable. */
    public static final class PlaybackEventHolder {
        public final ChannelZapper zapper;

        public PlaybackEventHolder(ChannelZapper zapper) {
            this.zapper = zapper;
        }
    }

    /** Carries the zapper to the refresh branch of gamecenter.TaskRunnable. */
    public static final class ZapperRefreshHolder {
        public final ChannelZapper zapper;

        public ZapperRefreshHolder(ChannelZapper zapper) {
            this.zapper = zapper;
        }
    }

    /**
     * App-facing recording callbacks; background is true for events that come from the background
     * recording.
     */
    public interface ZapperCallback {
        void onReady();

        void onRecordingStopped(String recordKey, int recordType, int livePlayerSource,
                                boolean requested, boolean background);

        void onStopRecordRequested(String recordKey);

        void onEventMessage(int recordType, String recordKey, String message, boolean background);

        void onRecordingStatusUpdated(int recordType, long durationMs, boolean background);

        void onRecordingStarted(String recordKey, int recordType, boolean foreground,
                                boolean background);

        void onPlaybackPositionChanged();

        void onErrorRecording(String recordKey, int recordType, int errorCode, boolean background);
    }

    /**
     * Receives live player events through postCallback, on workerHandler's thread.
     */
    public interface ZapperListener {
        void onIsPlayingChanged(boolean playing);

        void onPlaybackParametersChanged(PlaybackParameters params);

        void onPlayerReady();

        void onPlayerError(Player player, PlaybackException error);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onPlayerEnded();
    }

    /**
     * resetPlayerView is sent after a live player rebuild that asks for it, and after every stop
     * on low-RAM devices.
     */
    public interface ZapperPlayerListener {
        void onRenderedFirstFrame();

        void onChannelChanged();

        void resetPlayerView();

        void onCriticalDalvaTro(String uid);
    }
}
