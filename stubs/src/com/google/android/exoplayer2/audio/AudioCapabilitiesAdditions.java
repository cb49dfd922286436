// Stand-in for the vendor's additions to ExoPlayer: AudioCapabilities.getSupportedEncodings(), as a helper on a 2.14.2 AudioCapabilities.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.C;

import java.util.Arrays;

public final class AudioCapabilitiesAdditions {

    /** Every encoding an AudioCapabilities can report. */
    private static final int[] ENCODINGS = {
        C.ENCODING_PCM_8BIT, C.ENCODING_PCM_16BIT, C.ENCODING_PCM_16BIT_BIG_ENDIAN,
        C.ENCODING_PCM_24BIT, C.ENCODING_PCM_32BIT, C.ENCODING_PCM_FLOAT, C.ENCODING_MP3,
        C.ENCODING_AAC_LC, C.ENCODING_AAC_HE_V1, C.ENCODING_AAC_HE_V2, C.ENCODING_AAC_XHE,
        C.ENCODING_AAC_ELD, C.ENCODING_AAC_ER_BSAC, C.ENCODING_AC3, C.ENCODING_E_AC3,
        C.ENCODING_E_AC3_JOC, C.ENCODING_AC4, C.ENCODING_DTS, C.ENCODING_DTS_HD,
        C.ENCODING_DOLBY_TRUEHD
    };

    private AudioCapabilitiesAdditions() {
    }

    /** The supported encodings in ascending order, as AudioCapabilities keeps them. */
    public static int[] getSupportedEncodings(AudioCapabilities capabilities) {
        int[] encodings = ENCODINGS.clone();
        Arrays.sort(encodings);
        return Arrays.stream(encodings).filter(capabilities::supportsEncoding).toArray();
    }
}
