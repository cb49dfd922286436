/*
 * Decides, for ExoPlayer, when media should keep loading and when playback may start, weighing
 * buffered duration against thresholds and allocated bytes against a byte target held with the
 * DefaultAllocator. onTracksSelected sets the byte target, shouldContinueLoading and
 * shouldStartPlayback apply the thresholds (which the emergency and lowLatency flags override),
 * and resetInternal clears per-playback state on prepare, stop and release. The start threshold
 * bufferForPlaybackUs is read per http host from the SolviniaDatabase directory on the first
 * shouldStartPlayback call and written back once playback has run over five seconds. maxBufferUs
 * grows in small steps while loading is idle, up to 40 s and while allocated bytes stay under a
 * twentieth of device memory.
 */
package media.player;

import android.app.ActivityManager;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class AdaptiveLoadControl implements LoadControl {
    /**
     * Loading threshold when a video track is selected; raised in 100 ms steps by
     * shouldContinueLoading and set directly by DualLoadControl.resetBuffers.
     */
    public long maxBufferUs;

    public long targetBufferUs;

    /**
     * Loading threshold used in place of maxBufferUs when no video track is selected.
     */
    public final long minBufferUs;
    /**
     * Buffer needed before a first start (not a rebuffer); reset to 700 ms, replaced from the host
     * cache and raised by DualLoadControl.increaseBuffer.
     */
    public long bufferForPlaybackUs;
    public final long bufferAfterRebufferUs;

    public final Logger logger = new Logger("MediaExo", "LControl");
    public final DefaultAllocator allocator;
    public final SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter;
    public final SolviniaDatabase.Directory directory;
    public final Utils.FrequentlyHelper growthThrottle = new Utils.FrequentlyHelper(2000L);
    public long minPlaybackBufferUs;

    public final boolean prioritizeTime;
    public final boolean retainBackBuffer;
    public final long backBufferUs;

    public boolean hasVideo;
    /**
     * -1 makes onTracksSelected derive the byte target from the selected track types.
     */
    public final int fixedTargetBytes;

    /**
     * Byte ceiling for maxBufferUs growth, not for loading itself.
     */
    public final int maxBytes;
    public long playbackStartTime;
    /**
     * Last loading decision; shouldContinueLoading keeps it unchanged while the buffer sits
     * between the two thresholds.
     */
    public boolean isLoading;

    public boolean hostCacheRead;
    public boolean hostCacheWritten;
    public String host;
    public boolean lowLatency;
    public boolean emergency;
    public int targetBufferSize;

    @Override // com.google.android.exoplayer2.LoadControl
    public Allocator getAllocator() {
        return this.allocator;
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public long getBackBufferDurationUs() {
        return this.backBufferUs;
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public void onPrepared() {
        resetInternal(false);
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public void onReleased() {
        resetInternal(true);
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public void onStopped() {
        resetInternal(true);
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] exoTrackSelectionArr) {
        // Type 2 is C.TRACK_TYPE_VIDEO; hasVideo chooses maxBufferUs over minBufferUs as the
        // loading threshold.
        boolean z = false;
        for (int i = 0; i < renderers.length; i++) {
            if (renderers[i].getTrackType() == 2 && exoTrackSelectionArr.length > i && exoTrackSelectionArr[i] != null) {
                z = true;
            }
        }
        this.hasVideo = z;
        // Each selected renderer adds a fixed byte share for its track type, an unknown type
        // throws IllegalArgumentException, and the sum is floored at 13107200: video plus audio
        // gives 32768000 + 3538944 = 36306944, while a lone type 3 track adds only 131072 and is
        // raised to the floor.
        int i2 = this.fixedTargetBytes;
        if (i2 == -1) {
            i2 = 0;
            for (int i3 = 0; i3 < renderers.length; i3++) {
                if (exoTrackSelectionArr[i3] != null) {
                    switch (renderers[i3].getTrackType()) {
                        case 0:
                            i2 += 36438016;
                            break;
                        case 1:
                            i2 += 3538944;
                            break;
                        case 2:
                            i2 += 32768000;
                            break;
                        case 3:
                        case 5:
                        case 6:
                            i2 += 131072;
                            break;
                        case 7:
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                }
            }
            i2 = Math.max(13107200, i2);
        }
        // Kept here too, so both decision methods can compare it with the allocator's total bytes.
        this.targetBufferSize = i2;
        this.allocator.setTargetBufferSize(i2);
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public boolean retainBackBufferFromKeyframe() {
        return this.retainBackBuffer;
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        long playbackUs;
        long mediaDurationForPlayoutDuration;
        int totalBytesAllocated = this.allocator.getTotalBytesAllocated();
        // True once the byte target is reached, whatever the buffered duration.
        boolean z = totalBytesAllocated >= this.targetBufferSize;
        if (this.hasVideo) {
            mediaDurationForPlayoutDuration = this.maxBufferUs;
        } else {
            mediaDurationForPlayoutDuration = this.minBufferUs;
        }
        long targetBufferUs = this.targetBufferUs;
        // Emergency forces both thresholds to 3 s; low latency lowers only the first to 100 ms and
        // has no effect while emergency is set.
        if (this.emergency) {
            mediaDurationForPlayoutDuration = targetBufferUs = 3000000;
        } else if (this.lowLatency) {
            mediaDurationForPlayoutDuration = 100000;
        }
        // Above normal speed the threshold is scaled to media time and capped by the target: 25 s
        // at speed 2 becomes 50 s, cut back to a 25 s target.
        if (playbackSpeed > 1) {
            playbackUs = Math.min(Util.getMediaDurationForPlayoutDuration(mediaDurationForPlayoutDuration, playbackSpeed), targetBufferUs);
        } else {
            playbackUs = mediaDurationForPlayoutDuration;
        }
        // Below the threshold loading resumes (regardless of bytes, as prioritizeTime is true); at
        // or past targetBufferUs, or with the byte target met, it stops; in between the previous
        // decision holds.
        if (bufferedDurationUs >= playbackUs) {
            if (bufferedDurationUs >= targetBufferUs || z) {
                this.isLoading = false;
            }
        } else {
            this.isLoading = this.prioritizeTime || !z;
        }
        // Store the playback buffer per host once playback has run for a while
        if (!this.hostCacheWritten && this.host != null && System.currentTimeMillis() - this.playbackStartTime > 5000) {
            this.hostCacheWritten = true;
            String path = "/HostPbCache/" + this.host;
            Long l = (Long) this.directory.read1(path, SolviniaDatabase.ReadType.LONG);
            // A stored value that matched again steps down 200 ms, not below 700 ms: 1100000
            // becomes 900000, while 700000 stays and is not rewritten; the field itself is
            // unchanged until the next read.
            if (l != null && l.longValue() == this.bufferForPlaybackUs) {
                long max = Math.max(C.msToUs(700L), this.bufferForPlaybackUs - C.msToUs(200L));
                if (this.bufferForPlaybackUs != max) {
                    this.directory.write("/HostPbCache/" + this.host, max);
                    if (this.logger.isEnableD()) {
                        this.logger.d("write decrease bufferPlaybackUs = %d", Long.valueOf(max));
                    }
                }
            } else {
                // No stored value, or one that differs (such as after increaseBuffer), stores the
                // current threshold as is.
                this.directory.write("/HostPbCache/" + this.host, this.bufferForPlaybackUs);
                if (this.logger.isEnableD()) {
                    this.logger.d("write new/increase bufferPlaybackUs = %d", Long.valueOf(this.bufferForPlaybackUs));
                }
            }
        }
        // Growth only happens while idle, so the larger threshold applies from the next loading
        // cycle.
        if (!this.isLoading && this.maxBufferUs < 40000000 && totalBytesAllocated < this.maxBytes && this.growthThrottle.check()) {
            this.maxBufferUs += 100000;
        }
        return this.isLoading;
    }

    @Override // com.google.android.exoplayer2.LoadControl
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        // Buffered media time converted to playout time: 1400000 us at speed 2 is 700000 us,
        // enough for the default 700 ms threshold.
        long playoutDurationForMediaDuration = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        // hostCacheRead is set even with no http URI, so the lookup runs once per reset; a missing
        // entry keeps the current value.
        if (!this.hostCacheRead) {
            Uri uri = this.bandwidthMeter.getUri();
            if (uri != null && "http".equals(uri.getScheme())) {
                this.host = uri.getHost();
                Long l = (Long) this.directory.read1("/HostPbCache/" + this.host, SolviniaDatabase.ReadType.LONG);
                AdaptiveLoadControl control = this;
                if (l == null) {
                    l = Long.valueOf(control.bufferForPlaybackUs);
                }
                control.bufferForPlaybackUs = l.longValue();
                if (this.logger.isEnableD()) {
                    this.logger.d("read bufferForPlaybackUs = %d", Long.valueOf(this.bufferForPlaybackUs));
                }
            }
            this.hostCacheRead = true;
        }
        // Emergency wants 2.5 s, a rebuffer wants minPlaybackBufferUs (10 ms as constructed), and
        // a first start wants bufferForPlaybackUs; low latency overrides all three with 100 ms.
        long j = this.emergency ? 2500000L : rebuffering ? this.minPlaybackBufferUs : this.bufferForPlaybackUs;
        if (this.lowLatency) {
            j = 100000;
        }

        // The byte-target branch needs prioritizeTime false, which the constructor never sets.
        boolean z = j <= 0 || playoutDurationForMediaDuration >= j || (!this.prioritizeTime && this.allocator.getTotalBytesAllocated() >= this.targetBufferSize);
        // Only first starts are timed; this time gates the host cache write and the five-second
        // window in DualLoadControl.increaseBuffer.
        if (z && !rebuffering) {
            this.playbackStartTime = System.currentTimeMillis();
        }
        return z;
    }

    /**
     * Throws IllegalArgumentException through Assertions.checkArgument when a is less than b.
     */
    public static void checkBufferOrder(int a, int b, String s1, String s2) {
        Assertions.checkArgument(a >= b, s1 + " cannot be less than " + s2);
    }

    /**
     * maxBufferUs and targetBufferUs are left alone, so their growth or resetBuffers value carries
     * into the next playback.
     */
    public void resetInternal(boolean full) {
        this.targetBufferSize = 0;
        this.isLoading = false;
        this.hostCacheRead = false;
        this.hostCacheWritten = false;
        this.playbackStartTime = -9223372036854775807L;
        // Increases to the start threshold are lost here and survive only through the host cache.
        this.bufferForPlaybackUs = C.msToUs(700L);
        this.minPlaybackBufferUs = this.bufferAfterRebufferUs;
        this.host = null;
        this.lowLatency = false;
        this.emergency = false;
        if (this.logger.isEnableD()) {
            this.logger.d("Reset");
        }
        // onPrepared passes false, so the allocator keeps its memory across prepare.
        if (full) {
            this.allocator.reset();
        }
    }

    /**
     * The order checks run on fixed values and all pass; they mirror the rules minimum start
     * buffer ≤ minimum buffer ≤ maximum buffer.
     */
    public AdaptiveLoadControl(SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter, SolviniaDatabase.Directory directory, DefaultAllocator allocator, ActivityManager.MemoryInfo memInfo) {
        checkBufferOrder(700, 0, "bufferForPlaybackMs", "0");
        checkBufferOrder(10, 0, "bufferForPlaybackAfterRebufferMs", "0");
        checkBufferOrder(25000, 700, "minBufferAudioMs", "bufferForPlaybackMs");
        checkBufferOrder(25000, 700, "minBufferVideoMs", "bufferForPlaybackMs");
        checkBufferOrder(25000, 10, "minBufferAudioMs", "bufferForPlaybackAfterRebufferMs");
        checkBufferOrder(25000, 10, "minBufferVideoMs", "bufferForPlaybackAfterRebufferMs");
        checkBufferOrder(25000, 25000, "maxBufferMs", "minBufferAudioMs");
        checkBufferOrder(25000, 25000, "maxBufferMs", "minBufferVideoMs");
        checkBufferOrder(0, 0, "backBufferDurationMs", "0");
        this.bandwidthMeter = bandwidthMeter;
        this.directory = directory;
        this.allocator = allocator;
        this.minBufferUs = C.msToUs(25000L);
        this.maxBufferUs = C.msToUs(25000L);
        this.targetBufferUs = C.msToUs(25000L);
        this.bufferForPlaybackUs = C.msToUs(700L);
        this.bufferAfterRebufferUs = C.msToUs(10L);
        this.minPlaybackBufferUs = this.bufferAfterRebufferUs;
        this.fixedTargetBytes = -1;
        this.prioritizeTime = true;
        this.backBufferUs = C.msToUs(0L);
        this.retainBackBuffer = false;
        // One twentieth of total memory, such as 107374182 bytes for 2 GiB.
        this.maxBytes = (int) (memInfo.totalMem / 20);
    }
}
