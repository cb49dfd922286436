/*
 * Supplies two ExoPlayer load controls that share one set of buffer sizes and two mutable flags
 * held by the outer object. Each control keeps loading while the buffer is below a target and
 * stops once it reaches the maximum, and each starts playback at fixed thresholds. hasVideo picks
 * the video or audio target; it is set when the track-aware control sees tracks selected, and both
 * controls read it. seeking is set by enableEmergency and shrinks the adaptive control's target
 * and maximum to three seconds until that control is prepared, stopped or released.
 */
package media.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.exolib.util.Logger;

public final class BufferPolicy implements LoadControlSwitch {

    /**
     * Target when no video track is selected. 25,000 ms becomes 25,000,000 us, the same as
     * maxBufferUs, so at normal speed there is no gap between the start and stop thresholds.
     */
    public final long audioBufferUs;
    public final long videoBufferUs;
    public final long maxBufferUs;
    /**
     * Media needed before the first start of playback: 700 ms, which is 700,000 us.
     */
    public final long minPlaybackUs;
    /**
     * Threshold after a rebuffer: 10 ms, which is 10,000 us, so playback resumes almost as soon as
     * any data arrives.
     */
    public final long minPlaybackAfterRebufferUs;
    public final boolean retainBackBuffer;
    /**
     * Read only by ThresholdLoadControl.shouldContinueLoading. Set by enableEmergency and cleared
     * by that control's reset.
     */
    public boolean seeking;
    /**
     * Written by TrackAwareLoadControl.onTracksSelected. ThresholdLoadControl ignores track
     * selection, so it uses whatever value was set last.
     */
    public boolean hasVideo;

    public final long backBufferDurationUs;
    public final ThresholdLoadControl thresholdLoadControl;
    public final TrackAwareLoadControl trackAwareLoadControl;

    public BufferPolicy() {
        new Logger("AcmeExo", "LControl");
        int retainBackBufferMs = 0;
        int bufferMaxMs = 25000;
        int bufferForAudioMs = bufferMaxMs;
        int bufferForVideoMs = bufferMaxMs;
        int bufferForPlaybackAfterRebufferMs = 10;
        int bufferForPlaybackMs = 700;

        this.audioBufferUs = C.msToUs(bufferForAudioMs);
        this.videoBufferUs = C.msToUs(bufferForVideoMs);
        this.maxBufferUs = C.msToUs(bufferMaxMs);
        this.minPlaybackUs = C.msToUs(bufferForPlaybackMs);
        this.minPlaybackAfterRebufferUs = C.msToUs(bufferForPlaybackAfterRebufferMs);
        this.backBufferDurationUs = C.msToUs(retainBackBufferMs);
        // With the 0 ms back buffer above this is false, and no back buffer is kept.
        this.retainBackBuffer = retainBackBufferMs > 0;

        // Each control builds its own allocator, so resetting one does not touch the other's
        // memory pool.
        this.thresholdLoadControl = new ThresholdLoadControl();
        this.trackAwareLoadControl = new TrackAwareLoadControl();
    }

    @Override
    public LoadControl getAdaptiveControl() {
        return thresholdLoadControl;
    }

    @Override
    public LoadControl getZapperControl() {
        return trackAwareLoadControl;
    }

    @Override
    public void resetBuffers(long targetBufferUs) {

    }

    @Override
    public void setLowLatency(boolean enable) {

    }

    @Override
    public void increaseBuffer() {}

    @Override
    public void enableEmergency() {
        // Takes effect on ThresholdLoadControl's next shouldContinueLoading call and stays on
        // until that control resets.
        this.seeking = true;
    }

    public final class ThresholdLoadControl implements LoadControl {

        public final DefaultAllocator allocator;
        public boolean loading;

        public ThresholdLoadControl() {
            // Trim-on-reset allocator that hands out 65,536-byte segments.
            this.allocator = new DefaultAllocator(true, 65536);
        }

        @Override
        public Allocator getAllocator() {
            return allocator;
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {}

        @Override
        public long getBackBufferDurationUs() {
            return backBufferDurationUs;
        }

        @Override
        public boolean retainBackBufferFromKeyframe() {
            return retainBackBuffer;
        }

        /**
         * Preparing keeps the allocator's memory. Stopping and releasing reset it.
         */
        @Override
        public void onPrepared() {
            reset(false);
        }

        @Override
        public void onStopped() {
            reset(true);
        }

        @Override
        public void onReleased() {
            reset(true);
        }

        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            long targetBufferUs = hasVideo ? videoBufferUs : audioBufferUs;
            long effectiveMaxBufferUs = maxBufferUs;
            // During an emergency both limits become 3,000,000 us, so loading stops after three
            // seconds of buffered media.
            if (seeking) {
                targetBufferUs = effectiveMaxBufferUs = 3 * 1000 * 1000;
            }

            // Above normal speed the target is scaled into media time and capped at the maximum.
            // At speed 2, 25 s becomes 50 s and is capped to 25 s.
            long effectiveTargetBufferUs = playbackSpeed > 1
                    ? Math.min(Util.getMediaDurationForPlayoutDuration(targetBufferUs, playbackSpeed), effectiveMaxBufferUs)
                    : targetBufferUs;
            // Hysteresis: loading turns on below the target and off at the maximum. Between the
            // two, the previous value of loading is kept.
            if (bufferedDurationUs < effectiveTargetBufferUs) {
                loading = true;
            } else if (bufferedDurationUs >= effectiveMaxBufferUs) {
                loading = false;
            }
            return loading;
        }

        @Override
        public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
            // Converts buffered media time into playout time at the current speed. At speed 2,
            // 1,400,000 us becomes 700,000 us, which just meets the first-start threshold.
            bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
            long minBufferUs = rebuffering ? minPlaybackAfterRebufferUs : minPlaybackUs;
            // A non-positive threshold means playback starts at once.
            return minBufferUs <= 0 || bufferedDurationUs >= minBufferUs;
        }

        private void reset(boolean releaseAllocator) {
            loading = false;
            // Unlike TrackAwareLoadControl's reset, this also ends the emergency mode set by
            // enableEmergency.
            seeking = false;
            if (releaseAllocator) {
                this.allocator.reset();
            }
        }
    }

    public final class TrackAwareLoadControl implements LoadControl {

        public final DefaultAllocator allocator;
        public boolean loading;

        public TrackAwareLoadControl() {
            this.allocator = new DefaultAllocator(true, 65536);
        }

        @Override
        public Allocator getAllocator() {
            return this.allocator;
        }

        @Override
        public void onStopped() {
            reset(true);
        }

        @Override
        public void onReleased() {
            reset(true);
        }

        @Override
        public void onPrepared() {
            reset(false);
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
            // Renderer i pairs with selection i. The length check covers a selection array shorter
            // than the renderer array, and a null selection means that renderer is unused.
            boolean videoTrackSelected = false;
            for (int i = 0; i < renderers.length; i++) {
                if (renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO && trackSelections.length > i && trackSelections[i] != null) {
                    videoTrackSelected = true;
                    break;
                }
            }
            // The outer field is written here, so both controls switch between the video and audio
            // targets.
            hasVideo = videoTrackSelected;
        }

        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            long targetBufferUs = hasVideo ? videoBufferUs : audioBufferUs;
            // Same scaling as the adaptive control, but there is no emergency limit, so
            // maxBufferUs always bounds the target.
            long effectiveTargetBufferUs = playbackSpeed > 1
                    ? Math.min(Util.getMediaDurationForPlayoutDuration(targetBufferUs, playbackSpeed), maxBufferUs)
                    : targetBufferUs;

            if (bufferedDurationUs < effectiveTargetBufferUs) {
                loading = true;
            } else if (bufferedDurationUs >= maxBufferUs) {
                loading = false;
            }
            return loading;
        }

        @Override
        public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
            bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
            long minBufferUs = rebuffering ? minPlaybackAfterRebufferUs : minPlaybackUs;
            return minBufferUs <= 0 || bufferedDurationUs >= minBufferUs;
        }

        @Override
        public long getBackBufferDurationUs() {
            return backBufferDurationUs;
        }

        @Override
        public boolean retainBackBufferFromKeyframe() {
            return retainBackBuffer;
        }

        private void reset(boolean releaseAllocator) {
            // Leaves seeking untouched. Only the adaptive control's reset clears it.
            loading = false;
            if (releaseAllocator) {
                allocator.reset();
            }
        }
    }
}
