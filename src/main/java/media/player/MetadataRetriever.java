/*
 * Reads the first period of a progressive source on a background handler thread and hands it to a
 * future. All of the work runs as messages on that thread. A prepare message carrying the Uri
 * creates and prepares the source, a poll repeats every 100 ms to surface load errors, and the
 * source and period callbacks create and load the period. The future gets a PeriodResult when the
 * period prepares, or is cancelled on the first error. In either case a release message frees the
 * period and source, drops pending messages and quits the thread, so each instance serves a single
 * request.
 */
package media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SequenceableLoader;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;

public final class MetadataRetriever {
    public final HandlerThread handlerThread;
    public final Handler handler;
    public final MediaSourceFactory mediaSourceFactory;
    public final CommonFuture<PeriodResult> resultFuture;

    public MetadataRetriever(ProgressiveMediaSource.Factory factory) {
        this.mediaSourceFactory = factory;
        this.handlerThread = new HandlerThread("Acme:MetadataRetriever");
        this.handlerThread.start();
        // Messages are handled on the background looper. Because prepareSource is called there,
        // the source and period callbacks below also run on that thread.
        this.handler = Util.createHandler(handlerThread.getLooper(), new MessageHandler());
        this.resultFuture = new CommonFuture<>();
    }

    /**
     * Message codes for MessageHandler's switch.
     */
    private static final int MSG_PREPARE = 0;
    private static final int MSG_POLL = 1;
    private static final int MSG_CONTINUE_LOADING = 2;
    private static final int MSG_RELEASE = 3;
    public final class MessageHandler implements Handler.Callback {

        public final PeriodPreparer periodPreparer;
        public MediaSource mediaSource;
        public MediaPeriod mediaPeriod;

        public MessageHandler() {
            this.periodPreparer = new PeriodPreparer();
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREPARE: {
                    // The sender must put the media Uri in msg.obj.
                    Uri url = (Uri) msg.obj;
                    this.mediaSource = mediaSourceFactory.createMediaSource(url);
                    this.mediaSource.prepareSource(periodPreparer, null);
                    // Starts the error-polling loop, which reschedules itself until release clears
                    // the queue.
                    handler.sendEmptyMessage(MSG_POLL);
                    return true;
                }

                case MSG_POLL: {
                    try {
                        // Before a period exists, only the source can fail. After that, the
                        // period's preparation errors are checked.
                        if (this.mediaPeriod == null) {
                            Assertions.checkNotNull(mediaSource).maybeThrowSourceInfoRefreshError();
                        } else {
                            this.mediaPeriod.maybeThrowPrepareError();
                        }

                        handler.sendEmptyMessageDelayed(MSG_POLL, 100);
                        return true;
                    } catch (Exception e) {
                        // Cancels the future so waiters see failure, then tears down through the
                        // same release path as success.
                        resultFuture.cancel(true);
                        handler.obtainMessage(MSG_RELEASE).sendToTarget();
                        return true;
                    }
                }

                case MSG_CONTINUE_LOADING: {
                    // Start position 0. The period asks for this through
                    // onContinueLoadingRequested.
                    Assertions.checkNotNull(mediaPeriod).continueLoading(0);
                    return true;
                }

                case MSG_RELEASE: {
                    // A period exists only once onSourceInfoRefreshed has run, so an early failure
                    // releases just the source.
                    if (this.mediaPeriod != null) {
                        Assertions.checkNotNull(mediaSource).releasePeriod(mediaPeriod);
                    }
                    Assertions.checkNotNull(mediaSource).releaseSource(periodPreparer);

                    // Drops the pending poll and any queued continue-loading message so nothing
                    // runs against the released source.
                    handler.removeCallbacksAndMessages(null);
                    handlerThread.quit();
                    return true;
                }

                default: {
                    return false;
                }
            }
        }

        private MetadataRetriever metadataRetriever() {
            return MetadataRetriever.this;
        }

        public final class PeriodPreparer implements MediaSource.MediaSourceCaller {

            public final PeriodCallback callback;
            public final DefaultAllocator allocator;
            public boolean prepared;

            public PeriodPreparer() {
                this.callback = new PeriodCallback();
                this.allocator = new DefaultAllocator(true, 65536);
            }

            @Override
            public void onSourceInfoRefreshed(MediaSource source, Timeline timeline) {
                // Only period 0 is read. Each refresh replaces the stored period, so onPrepared
                // reports the latest one.
                Timeline.Period period = timeline.getPeriod(0, new Timeline.Period());
                this.callback.period = period;
                // Later timeline refreshes update the period but never create a second
                // MediaPeriod.
                if (this.prepared) {
                    return;
                }
                this.prepared = true;
                // Creates the period with the timeline's uid for index 0 and a start position of
                // 0, then prepares it with the callback below.
                mediaPeriod = source.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), allocator, 0);
                mediaPeriod.prepare(callback, 0);
            }

            public final class PeriodCallback implements MediaPeriod.Callback {

                public Timeline.Period period;

                @Override
                public void onPrepared(MediaPeriod mediaPeriod) {
                    mediaPeriod.getTrackGroups();
                    // Publishes the result before asking for release, so the period and source are
                    // freed only after the future holds the period.
                    metadataRetriever().resultFuture.put(new PeriodResult(period));
                    handler.obtainMessage(MSG_RELEASE).sendToTarget();
                }

                @Override
                public void onContinueLoadingRequested(MediaPeriod source) {
                    handler.obtainMessage(MSG_CONTINUE_LOADING).sendToTarget();
                }

            }

        }
    }
}
