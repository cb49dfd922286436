package tv.solvinia.mytvonline.exolib.util;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Format checks used by the player.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * True for encoded audio that the device passes through to the sink undecoded: AC-3, E-AC-3
     * (with JOC), DTS, DTS-HD and Dolby TrueHD.
     */
    public static boolean isPassthroughAudio(@Nullable Format format) {
        if (format == null || format.sampleMimeType == null) return false;
        switch (format.sampleMimeType) {
            case MimeTypes.AUDIO_AC3:
            case MimeTypes.AUDIO_E_AC3:
            case MimeTypes.AUDIO_E_AC3_JOC:
            case MimeTypes.AUDIO_DTS:
            case MimeTypes.AUDIO_DTS_HD:
            case MimeTypes.AUDIO_TRUEHD:
                return true;
            default:
                return false;
        }
    }
}
