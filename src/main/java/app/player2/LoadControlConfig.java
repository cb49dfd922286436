/*
 * ExoPlayer load control whose constructor takes the four buffer durations and fixes the other
 * settings, plus three presets of max, start and rebuffer durations in milliseconds for callers to
 * choose from.
 */
package app.player2;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class LoadControlConfig extends DefaultLoadControl {
    public LoadControlConfig(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
        // The fixed arguments are no byte target (-1 lets the player derive one), time not put
        // ahead of size thresholds, a 0 ms back buffer and no keyframe retention.
        super(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, -1, false, 0, false);
    }

    /**
     * The presets hold no minimum buffer; minBufferMs is passed to the constructor on its own.
     */
    public abstract static class BufferSettings {
        public abstract int getMaxBufferMs();

        public abstract int getBufferForPlaybackMs();

        public abstract int getBufferForPlaybackAfterRebufferMs();
    }

    /**
     * Playback starts after 4 s are buffered and resumes after 2.5 s following a rebuffer, and
     * buffering stops at 10 s.
     */
    public static final class DefaultBufferSettings extends BufferSettings {

        @Override
        public final int getBufferForPlaybackAfterRebufferMs() {
            return 2500;
        }

        @Override
        public final int getBufferForPlaybackMs() {
            return 4000;
        }

        @Override
        public final int getMaxBufferMs() {
            return 10000;
        }
    }

    public static final class LowLatencyBufferSettings extends BufferSettings {

        @Override
        public final int getBufferForPlaybackAfterRebufferMs() {
            return 2000;
        }

        @Override
        public final int getBufferForPlaybackMs() {
            return 3000;
        }

        @Override
        public final int getMaxBufferMs() {
            return 20000;
        }
    }

    /**
     * Smallest preset: 2.5 s to start, 1.5 s after a rebuffer and 8 s at most.
     */
    public static final class MinimalBufferSettings extends BufferSettings {

        @Override
        public final int getBufferForPlaybackAfterRebufferMs() {
            return 1500;
        }

        @Override
        public final int getBufferForPlaybackMs() {
            return 2500;
        }

        @Override
        public final int getMaxBufferMs() {
            return 8000;
        }
    }
}
