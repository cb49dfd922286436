// Stand-in for the vendor's additions to ExoPlayer: TsPayloadReader.TtxSubtitleInfo, and the TsPayloadReader.EsInfo constructor that also takes the teletext subtitle infos (2.14.2's EsInfo is final; the infos are kept here by EsInfo).
package com.google.android.exoplayer2.extractor.ts;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Teletext subtitle information of an elementary stream, as DvbSubtitleInfo is for DVB. */
public final class TtxSubtitleInfo {

    private static final Map<TsPayloadReader.EsInfo, List<TtxSubtitleInfo>> ttxSubtitleInfos =
        Collections.synchronizedMap(new WeakHashMap<>());

    public final String language;
    public final int type;
    public final byte[] initializationData;

    public TtxSubtitleInfo(String language, int type, byte[] initializationData) {
        this.language = language;
        this.type = type;
        this.initializationData = initializationData;
    }

    /** EsInfo(streamType, language, dvbSubtitleInfos, ttxSubtitleInfos, descriptorBytes). */
    public static TsPayloadReader.EsInfo newEsInfo(int streamType, @Nullable String language,
                                                   @Nullable List<TsPayloadReader.DvbSubtitleInfo> dvbSubtitleInfos,
                                                   @Nullable List<TtxSubtitleInfo> ttxSubtitleInfos,
                                                   byte[] descriptorBytes) {
        TsPayloadReader.EsInfo esInfo =
            new TsPayloadReader.EsInfo(streamType, language, dvbSubtitleInfos, descriptorBytes);
        if (ttxSubtitleInfos != null) {
            TtxSubtitleInfo.ttxSubtitleInfos.put(esInfo, ttxSubtitleInfos);
        }
        return esInfo;
    }

    /** The teletext subtitle infos given with the EsInfo; empty when none were. */
    public static List<TtxSubtitleInfo> of(TsPayloadReader.EsInfo esInfo) {
        List<TtxSubtitleInfo> infos = ttxSubtitleInfos.get(esInfo);
        return infos != null ? infos : Collections.emptyList();
    }
}
