/*
 * Tells an ExoPlayer when to keep loading media and when to start playback, using buffer limits in
 * microseconds held in public fields. The player's onPrepared, onStopped and onReleased calls
 * clear the loading flag, and the last two also empty the allocator. Once tracks are selected, the
 * allocator's target size becomes maxBytes. isLoading carries the last loading decision from one
 * shouldContinueLoading call to the next.
 */
package media.player;

import android.app.ActivityManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.live.zapper.ZapperCallback;

/**
 * LoadControl of the zapper's player. Loading starts below minBufferUs (grown with the playback
 * speed up to maxTargetBufferUs) and stops at maxBufferUs, or once the allocator holds maxBytes;
 * DualLoadControl.resetBuffers sets all four limits to one duration.
 */
public final class ZapperLoadControl implements LoadControl {
    public long minBufferUs;
    public long maxBufferUs;
    public long targetBufferUs;
    public long maxTargetBufferUs;
    public final long bufferForPlaybackUs;
    public final long bufferForPlaybackAfterRebufferUs;
    public final DefaultAllocator allocator;
    public final ZapperCallback zapperCallback;
    public final int maxBytes;
    public boolean isLoading;

    public ZapperLoadControl(DefaultAllocator allocator, ZapperCallback zapperCallback, ActivityManager.MemoryInfo memInfo) {
        this.allocator = allocator;
        this.zapperCallback = zapperCallback;
        // All four limits start at 25 s (25,000,000 µs), so at normal speed loading starts and
        // stops at the same level.
        this.minBufferUs = C.msToUs(25000L);
        this.maxBufferUs = C.msToUs(25000L);
        this.targetBufferUs = C.msToUs(25000L);
        this.maxTargetBufferUs = C.msToUs(25000L);
        this.bufferForPlaybackUs = C.msToUs(700L);
        this.bufferForPlaybackAfterRebufferUs = C.msToUs(10L);
        // One twentieth of total memory, as AdaptiveLoadControl.
        this.maxBytes = (int) (memInfo.totalMem / 20);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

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
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        allocator.setTargetBufferSize(maxBytes);
    }

    @Override
    public long getBackBufferDurationUs() {
        // Zero: media already played is not kept behind the playback position.
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        boolean targetBytesReached = allocator.getTotalBytesAllocated() >= maxBytes;
        // Above normal speed the minimum is counted in media time. At speed 2, 25 s of playout
        // needs 50 s of media, but the default 25 s maxTargetBufferUs cap wins.
        long minUs = playbackSpeed > 1
                ? Math.min(Util.getMediaDurationForPlayoutDuration(minBufferUs, playbackSpeed), maxTargetBufferUs)
                : minBufferUs;
        // Between the two thresholds isLoading keeps its previous value.
        if (bufferedDurationUs < minUs) {
            isLoading = true;
        } else if (bufferedDurationUs >= maxBufferUs || targetBytesReached) {
            isLoading = false;
        }
        return isLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        long playoutUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        long minUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        // Starts once the buffer's playout time reaches the minimum or targetBufferUs; a minimum
        // of zero or less starts at once.
        return minUs <= 0 || playoutUs >= minUs || playoutUs >= targetBufferUs;
    }

    private void reset(boolean resetAllocator) {
        // Only stop and release also empty the allocator; prepare keeps its memory.
        isLoading = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }
}
