package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;

/**
 * One elementary stream of a PMT: its PID, stream type (as TsExtractor maps it: AC-3, E-AC-3, DTS
 * and DVB subtitles found by descriptor get their TsExtractor types) and the descriptor
 * information a TsPayloadReader.Factory takes.
 */
public final class EsInfo {
    public final int streamType;
    public final int esPid;
    public final TsPayloadReader.EsInfo descriptorInfo;
    /** Teletext descriptor (0x56) present. */
    public final boolean teletext;

    public EsInfo(int streamType, int esPid, TsPayloadReader.EsInfo descriptorInfo, boolean teletext) {
        this.streamType = streamType;
        this.esPid = esPid;
        this.descriptorInfo = descriptorInfo;
        this.teletext = teletext;
    }
}
