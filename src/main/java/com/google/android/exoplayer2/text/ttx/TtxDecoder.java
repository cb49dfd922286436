/*
 * Wraps TtxParser as a SimpleSubtitleDecoder and caches the last built subtitle, so that calls
 * producing no new cues still return the current one.
 */
package com.google.android.exoplayer2.text.ttx;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.List;

public final class TtxDecoder extends SimpleSubtitleDecoder {
    private TtxSubtitle lastSubtitle = TtxSubtitle.EMPTY;
    private final TtxParser parser;

    public TtxDecoder(List<byte[]> initializationData) {
        super("TtxDecoder");
        // Reads the first two bytes of the first initialization entry as a big-endian unsigned
        // 16-bit value. For example, 0x01 0x02 gives 258. An empty list throws.
        ParsableByteArray ttxData = new ParsableByteArray(initializationData.get(0));
        this.parser = new TtxParser((ttxData.readUnsignedByte() << 8) | ttxData.readUnsignedByte());
    }

    @Override // com.google.android.exoplayer2.text.SimpleSubtitleDecoder
    public Subtitle decode(byte[] data, int size, boolean reset) {
        // reset clears only the parser. lastSubtitle survives until the next decode result
        // replaces it.
        if (reset) {
            this.parser.reset();
        }
        // A positive result rebuilds the cues, zero keeps the previous subtitle, and a negative
        // result switches to the empty subtitle.
        int result = this.parser.decode(data, size);
        if (result > 0) {
            this.lastSubtitle = new TtxSubtitle(this.parser.buildCueList());
        } else if (result == 0) {
            return this.lastSubtitle;
        } else {
            if (result < 0) {
                this.lastSubtitle = TtxSubtitle.EMPTY;
            }
        }
        return this.lastSubtitle;
    }
}
