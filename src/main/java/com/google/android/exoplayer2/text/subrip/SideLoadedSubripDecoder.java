/*
 * Detects the character encoding of side-loaded SubRip bytes before decoding them. It samples up
 * to 8000 bytes, builds a byte-value histogram, and asks every enabled validator in
 * IconUtils.appScope for a match. The highest-ordered match is used to convert the text to the
 * platform default charset, which SubripDecoder then parses. When nothing matches, or the charset
 * name is unknown, the original bytes are decoded unchanged.
 */
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.Subtitle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import s4.EdgeEffect;
import s4.IconUtils;

public class SideLoadedSubripDecoder extends SubripDecoder {
    @Override // com.google.android.exoplayer2.text.subrip.SubripDecoder, com.google.android.exoplayer2.text.SimpleSubtitleDecoder
    public Subtitle decode(byte[] jsonContent, int length, boolean reset) {
        IconUtils iconUtils = new IconUtils();
        iconUtils.input = jsonContent;
        // Sampling uses only the first length bytes. The buffer must hold at least 8000 bytes.
        iconUtils.inputLength = length;
        List<EdgeEffect> scoreResults = new ArrayList<>();
        // Sample at most the first 8000 bytes of the input
        int sampleLength = iconUtils.inputLength;
        if (sampleLength > 8000) {
            sampleLength = 8000;
        }
        byte[] buffer = iconUtils.buffer;
        int copied = 0;
        while (copied < sampleLength) {
            buffer[copied] = iconUtils.input[copied];
            copied++;
        }
        iconUtils.bufferLength = copied;
        // Count occurrences of each byte value
        short[] byteStats = iconUtils.byteStats;
        Arrays.fill(byteStats, (short) 0);
        for (int i = 0; i < iconUtils.bufferLength; i++) {
            byteStats[buffer[i] & 0xff]++;
        }
        // Note whether any C1 control bytes (0x80-0x9F) appear
        iconUtils.hasC1Bytes = false;
        for (int i = 128; i <= 159; i++) {
            if (byteStats[i] != 0) {
                iconUtils.hasC1Bytes = true;
                break;
            }
        }
        Iterator<IconUtils.IconValidator> it = IconUtils.appScope.iterator();
        while (it.hasNext()) {
            IconUtils.IconValidator validator = it.next();
            if (validator.enabled) {
                EdgeEffect result = validator.matcher.match(iconUtils);
                if (result != null) {
                    scoreResults.add(result);
                }
            }
        }
        // Sorting and then reversing gives descending natural order of EdgeEffect, so results[0]
        // is the greatest.
        Collections.sort(scoreResults);
        Collections.reverse(scoreResults);
        EdgeEffect[] results = scoreResults.toArray(new EdgeEffect[scoreResults.size()]);
        EdgeEffect bestResult = null;
        // results is never null here. It is empty when no validator matched.
        if (results != null && results.length != 0) {
            bestResult = results[0];
        }
        if (bestResult == null) {
            return super.decode(jsonContent, length, reset);
        }
        try {
            String s = bestResult.charsetName;
            // Strips a direction suffix from the charset name. Example: "ISO-8859-6_rtl" gives
            // index 10 and the name "ISO-8859-6". With neither "_rtl" nor "_ltr" the index is -1
            // and the full name is kept.
            int i2 = s.indexOf(s.indexOf("_rtl") < 0 ? "_ltr" : "_rtl");
            // rawBytes must hold at least length bytes. After re-encoding, the new byte count is
            // passed on because it can differ from length.
            byte[] bytes = new String(bestResult.rawBytes, 0, length, i2 > 0 ? s.substring(0, i2) : s).getBytes();
            return super.decode(bytes, bytes.length, reset);
        } catch (IOException e) {
            e.printStackTrace();
            return super.decode(jsonContent, length, reset);
        }
    }
}
