/*
 * Pairs an AdaptiveLoadControl and a ZapperLoadControl, each built with its own DefaultAllocator
 * of 65536-byte segments and memory info, and exposes them through LoadControlSwitch. The
 * remaining methods reach into the adaptive control's public fields to change its thresholds and
 * flags, and resetBuffers also sets the zapper control's duration fields.
 */
package media.player;

import android.app.ActivityManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.live.zapper.ZapperCallback;

public final class DualLoadControl implements LoadControlSwitch {
    public final AdaptiveLoadControl adaptiveControl;
    public final ZapperLoadControl zapperControl;

    @Override
    public void increaseBuffer() {
        AdaptiveLoadControl control = this.adaptiveControl;
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = control.playbackStartTime;
        // only when rebuffering shortly after playback started
        if (startTime != C.TIME_UNSET && currentTimeMillis - startTime < 5000L) {
            Logger logger = control.logger;
            if (logger.isEnableD()) {
                logger.d("on buffering, increase bufferForPlaybackUs");
            }
            // Adds 200 ms capped at 2.5 s: 2.4 s becomes 2.6 s and is cut back to 2.5 s; the next
            // host cache write stores the raised value.
            control.bufferForPlaybackUs += C.msToUs(200L);
            if (control.bufferForPlaybackUs > 2500000L) {
                control.bufferForPlaybackUs = 2500000L;
            }
            if (logger.isEnableD()) {
                logger.d("bufferForPlaybackUs=%d", Long.valueOf(control.bufferForPlaybackUs));
            }
        }
    }

    @Override
    public void resetBuffers(long duration) {
        // The adaptive control's minBufferUs is final and keeps its value, so audio-only playback
        // is unaffected.
        this.adaptiveControl.maxBufferUs = this.adaptiveControl.targetBufferUs = C.msToUs(duration);
        long durationUs = C.msToUs(duration);
        this.zapperControl.maxBufferUs = durationUs;
        this.zapperControl.minBufferUs = durationUs;
        this.zapperControl.targetBufferUs = durationUs;
        this.zapperControl.maxTargetBufferUs = durationUs;
    }

    @Override
    public LoadControl getAdaptiveControl() {
        return this.adaptiveControl;
    }

    @Override
    public LoadControl getZapperControl() {
        return this.zapperControl;
    }

    @Override
    public void setLowLatency(boolean lowLatency) {
        this.adaptiveControl.lowLatency = lowLatency;
    }

    @Override
    public void enableEmergency() {
        // Only resetInternal clears this flag, at the next prepare, stop or release.
        this.adaptiveControl.emergency = true;
    }

    public DualLoadControl(SolviniaBandwidthMeter.BaseBandwidthMeter baseBandwidthMeter, SolviniaDatabase.Directory directory, ZapperCallback zapperCallback, ActivityManager.MemoryInfo memoryInfo) {
        this.adaptiveControl = new AdaptiveLoadControl(baseBandwidthMeter, directory, new DefaultAllocator(true, 65536, 0), memoryInfo);
        this.zapperControl = new ZapperLoadControl(new DefaultAllocator(true, 65536, 0), zapperCallback, memoryInfo);
    }
}
