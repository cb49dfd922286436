/*
 * Lets subclasses order decoders with the Format available. ExoPlayer's three-argument
 * getDecoderInfos forwards to the four-argument form with a null format, so subclasses must handle
 * a missing format. setupSpecificSelector passes them the factory's merged specific selector,
 * which may be null.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory.SpecificSelector;
import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Base of the SoC-specific codec selectors that SolviniaMediaDalvaTroFactory creates: each orders
 * the decoders for a format and may take the factory's merged specific selector.
 */
public abstract class SolviniaMediaCodecSelector implements MediaCodecSelector {

    public static final Logger logger = new Logger("SolviniaExo", "CodecSelector");

    public final boolean debugLogging;

    protected SolviniaMediaCodecSelector(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    /**
     * format is null on calls that arrive through the MediaCodecSelector interface method below.
     * The returned list is taken as the order of preference for the decoders.
     */
    public abstract List<MediaCodecInfo> getDecoderInfos(@Nullable Format format, String mimeType,
                                                         boolean requiresSecureDecoder,
                                                         boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException;

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder,
                                                boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        return getDecoderInfos(null, mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }

    /**
     * Receives the factory's merged selector, or null when there is none.
     */
    public abstract void setupSpecificSelector(@Nullable SpecificSelector specificSelector);
}
