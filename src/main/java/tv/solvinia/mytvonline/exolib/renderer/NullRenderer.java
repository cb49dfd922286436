/*
 * Consumes a track without decoding it. render reads samples without their data, holds at most one
 * sample whose time is ahead of the playback position, and drops it once the position reaches it,
 * counting it in decoderCounters. The public constructor takes the video track and reports enable
 * and disable to the video listener. The protected one lets subclasses choose the track type and
 * sends no video events. A position reset forgets the held sample and the end flag.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Renderer of a player that only loads (the zapper's data player): it takes the video track and
 * discards each sample once the playback position reaches it, so the buffer drains and loading goes
 * on. Nothing is decoded or shown.
 */
public class NullRenderer extends BaseRenderer {

    private final FormatHolder formatHolder = new FormatHolder();
    /**
     * Samples are read with FLAG_OMIT_SAMPLE_DATA, so no sample bytes are copied into this buffer
     * and it needs no data array.
     */
    private final DecoderInputBuffer buffer =
            new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DISABLED);
    protected final DecoderCounters decoderCounters = new DecoderCounters();
    @Nullable
    private final VideoRendererEventListener.EventDispatcher videoEventDispatcher;
    // Time of a sample read ahead of the playback position, or C.TIME_UNSET.
    private long pendingSampleTimeUs = C.TIME_UNSET;
    private boolean inputEnded;

    public NullRenderer(@Nullable Handler eventHandler,
                        @Nullable VideoRendererEventListener eventListener) {
        super(C.TRACK_TYPE_VIDEO);
        videoEventDispatcher = new VideoRendererEventListener.EventDispatcher(eventHandler, eventListener);
    }

    protected NullRenderer(int trackType) {
        super(trackType);
        videoEventDispatcher = null;
    }

    @Override
    public String getName() {
        return "NullRenderer";
    }

    @Override
    public int supportsFormat(Format format) {
        // A video renderer accepts any video MIME type, and any other renderer accepts any audio
        // type, so one class serves both tracks.
        boolean supported = getTrackType() == C.TRACK_TYPE_VIDEO
                ? MimeTypes.isVideo(format.sampleMimeType)
                : MimeTypes.isAudio(format.sampleMimeType);
        return RendererCapabilities.create(supported ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_TYPE);
    }

    @Override
    protected void onEnabled(boolean joining, boolean mayRenderStartOfStream) {
        if (videoEventDispatcher != null) {
            videoEventDispatcher.enabled(decoderCounters);
        }
    }

    @Override
    protected void onDisabled() {
        if (videoEventDispatcher != null) {
            videoEventDispatcher.disabled(decoderCounters);
        }
    }

    @Override
    protected void onPositionReset(long positionUs, boolean joining) {
        pendingSampleTimeUs = C.TIME_UNSET;
        inputEnded = false;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        // Loops until a sample lies ahead of the position, the source has nothing ready, or the
        // stream ends. For example, at position 1000 us with samples at 900 and 1100: 900 is read,
        // then dropped on the next pass, then 1100 is read and held, and render returns.
        while (!inputEnded) {
            if (pendingSampleTimeUs != C.TIME_UNSET) {
                if (pendingSampleTimeUs > positionUs) {
                    return;
                }
                pendingSampleTimeUs = C.TIME_UNSET;
                decoderCounters.skippedOutputBufferCount++;
            }
            buffer.clear();
            int result = readSource(formatHolder, buffer, SampleStream.FLAG_OMIT_SAMPLE_DATA);
            if (result == C.RESULT_FORMAT_READ) {
                // A format change carries no sample, so reading goes on.
                continue;
            }
            if (result != C.RESULT_BUFFER_READ) {
                // Nothing is available yet, so render waits for its next call.
                return;
            }
            if (buffer.isEndOfStream()) {
                inputEnded = true;
                return;
            }
            decoderCounters.inputBufferCount++;
            pendingSampleTimeUs = buffer.timeUs;
        }
    }

    @Override
    public boolean isReady() {
        // Ready while a sample is held or the source has data, because no decoded output is ever
        // needed.
        return pendingSampleTimeUs != C.TIME_UNSET || isSourceReady();
    }

    @Override
    public boolean isEnded() {
        return inputEnded;
    }
}
