/*
 * Builds display names for player tracks from a Format's language, codec, channel count, label and
 * role flags. getTrackName picks a branch by track type (video, audio, caption or other), gathers
 * that branch's pieces and joins the non-empty ones through the exo_item_list string. If every
 * piece is empty, it falls back to the sample label alone. The static helpers map MIME types to
 * short codec and container labels, while the instance methods need the Resources for localized
 * strings.
 */
package app.player2;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.TrackNameProvider;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;

import tv.solvinia.mol3.real3.R;

public final class TrackLabelProvider implements TrackNameProvider {
    /**
     * Dub tags are checked in this order against the uppercased label of audio tracks, and the
     * first one found wins, so "French vff" yields "VFF".
     */
    public final String[] dubLabels = new String[]{"VFF", "VFQ", "VFI"};

    public final Resources resources;

    public TrackLabelProvider(Resources resources) {
        // Fails at construction on null resources rather than at the first lookup.
        this.resources = Assertions.checkNotNull(resources);
    }

    /**
     * A null, empty or "und" language gives "". From API 21 the code is parsed as a BCP 47 tag, so
     * "pt-BR" keeps its region; on earlier versions it is used whole as a language code. Names
     * come out in the default locale, so "fr" gives "French" under an English one.
     */
    public static String getLanguageDisplayName(Format format) {
        String lang = format.language;
        if (!TextUtils.isEmpty(lang) && !"und".equals(lang)) {
            if (Util.SDK_INT >= 21) {
                return Locale.forLanguageTag(lang).getDisplayName();
            }

            return (new Locale(lang)).getDisplayName();
        }

        return "";
    }

    // 2 = video, 1 = audio, -1 = unknown; otherwise the type derived from the sample MIME type
    public static int getTrackType(Format format) {
        // When the sample MIME type gives no type, the codecs string is tried first for a video
        // and then for an audio MIME type. Last come the raw fields: any set width or height means
        // video, and otherwise any set channel count or sample rate means audio. A null
        // sampleMimeType with codecs "avc1.64001f" therefore gives 2.
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType == -1) {
            String mimeType = MimeTypes.getVideoMediaMimeType(format.codecs);
            if (mimeType != null) {
                trackType = 2;
            } else {
                mimeType = MimeTypes.getAudioMediaMimeType(format.codecs);
                if (mimeType != null) {
                    trackType = 1;
                } else {
                    if (format.width == -1 && format.height == -1) {
                        if (format.channelCount == -1 && format.sampleRate == -1) {
                            trackType = -1;
                        } else {
                            trackType = 1;
                        }
                    } else {
                        trackType = 2;
                    }
                }
            }
        }

        return trackType;
    }

    /**
     * A caption is a CEA-608 or CEA-708 sample MIME type, or a format with any role-flag bit in
     * 0x440 set; a null format throws at checkNotNull.
     */
    public static boolean isCaptionFormat(Format mainFormat) {
        Format format = Assertions.checkNotNull(mainFormat);
        if ((format.sampleMimeType == null || !isCaptionMimeType(format.sampleMimeType))
                && (format.roleFlags & 0x440) == 0) {
            boolean captionFormat = false;
            return captionFormat;
        } else {
            return true;
        }

    }

    /**
     * A null argument would throw in the switch; isCaptionFormat passes only non-null types.
     */
    public static boolean isCaptionMimeType(String mimeType) {
        switch (mimeType) {
            case "application/x-mp4-cea-608":
            case "application/cea-608":
            case "application/cea-708":
                return true;
            default:
                return false;
        }
    }

    /**
     * Unlisted types give "UNKNOWN"; getSampleLabel calls this only with a non-null type whose top
     * level is "application".
     */
    public static String getContainerLabel(String str) {
        switch (str ) {
            case "application/x-exif": return "EXIF";
            case "application/x-emsg": return "EMSG";
            case "application/x-scte35": return "SCTE35";
            case "application/id3": return "ID3";
            case "application/mp4": return "MP4";
            case "application/webm": return "WEBM";
            case "application/x-mpegURL": return "M3U8";
            case "application/dash+xml": return "MPD";
            case "application/vnd.ms-sstr+xml": return "SS";
            case "application/x-camera-motion": return "CAMERA MOTION";
            case "application/x-icy": return "ICY";
            default: return "UNKNOWN";
        }
    }

    /**
     * Unlisted audio types give "UNKNOWN".
     */
    public static String getAudioCodecLabel(String mimeType) {
        switch (mimeType) {
            case "audio/alac": return "ALAC";
            case "audio/ac3": return "DD";
            case "audio/ac4": return "Dolby AC-4";
            case "audio/3gpp": return "AMR NB";
            case "audio/amr-wb": return "AMR WB";
            case "audio/eac3": return "DD+";
            case "audio/eac3-joc": return "DD+ ATMOS";
            case "audio/flac": return "FLAC";
            case "audio/g711-alaw": return "ALAW";
            case "audio/g711-mlaw": return "MLAW";
            case "audio/gsm": return "MSGSM";
            case "audio/mp4": return "MP4a";
            case "audio/mp4a-latm": return "AAC";
            case "audio/mpeg": return "MP3";
            case "audio/mpeg-L1": return "MP1";
            case "audio/mpeg-L2": return "MP2";
            case "audio/opus": return "OPUS";
            case "audio/raw": return "RAW";
            case "audio/true-hd": return "TrueHD";
            case "audio/vnd.dts": return "DTS";
            case "audio/vnd.dts.hd": return "DTS-HD";
            case "audio/vnd.dts.hd;profile=lbr": return "DTS EXPRESS";
            case "audio/vorbis": return "VORBIS";
            case "audio/webm": return "WEBMa";
            case "audio/x-unknown": default: return "UNKNOWN";
        }
    }

    /**
     * Routes by MIME family. Audio and video types go to their codec tables, and text types go to
     * the subtitle table. Other types go to the container table when the top level is
     * "application", or else come back unchanged. So "application/x-mpegURL" gives "M3U8",
     * "image/png" gives "image/png" and null gives "".
     */
    public static String getSampleLabel(String mimeType) {
        if (MimeTypes.isAudio(mimeType)) {
            return getAudioCodecLabel(mimeType);
        } else if (MimeTypes.isVideo(mimeType)) {
            return getVideoCodecLabel(mimeType);
        } else if (!MimeTypes.isText(mimeType) && !"application/ttxsubs".equals(mimeType)) {
            int slashIndex;
            String topLevelType;
            if (mimeType != null && (slashIndex = mimeType.indexOf('/')) != -1) {
                topLevelType = mimeType.substring(0, slashIndex);
            } else {
                topLevelType = null;
            }
            return "application".equals(topLevelType) ? getContainerLabel(mimeType)
                    : (mimeType == null ? "" : mimeType);
        } else {
            // Text types, and teletext subtitles, which the served MimeTypes.isText does not know.
            switch (mimeType) {
                case "application/dvbsubs": return "DVB SUBS";
                case "application/pgs": return "PGS";
                case "application/ttxsubs": return "TTX SUBS";
                case "application/vobsub": return "VOBSUB";
                case "application/x-mp4-cea-608": return "MP4CEA608";
                case "application/x-mp4-vtt": return "MP4VTT";
                case "application/x-quicktime-tx3g": return "TX3G";
                case "application/x-rawcc": return "RAWCC";
                case "application/x-subrip": return "SUBRIP";
                case "application/cea-608": return "CEA608";
                case "application/cea-708": return "CEA708";
                case "application/ttml+xml": return "TTML";
                case "text/vtt": return "VTT";
                case "text/x-ssa": return "SSA";
                // Unlisted text types, such as "text/plain", become "UNKNOWN".
                default: return "UNKNOWN";
            }
        }
    }

    public static String getVideoCodecLabel(String mimeType) {
        switch (mimeType) {
            case "video/av01": return "AV1";
            case "video/avc": return "H.264";
            case "video/hevc": return "H.265";
            case "video/mpeg": return "MPEG";
            case "video/mpeg2": return "MPEG2";
            case "video/wvc1": return "VC1";
            case "video/3gpp": return "H.263";
            case "video/dolby-vision": return "DOLBY VISION";
            case "video/divx": return "DIVX";
            case "video/mp4": return "MP4";
            case "video/mp4v-es": return "MP4V";
            case "video/webm": return "WEBM";
            case "video/x-vnd.on2.vp8": return "VP8";
            case "video/x-vnd.on2.vp9": return "VP9";
            case "video/x-unknown": default: return "UNKNOWN";
        }
    }

    /**
     * Only non-empty labels count. For audio, the uppercased label is searched for a dub tag and
     * "" is returned when none matches, so the rest of the label is never shown. For video and
     * type 3 the label is returned as it is, and any other type gives "". An audio label "Français
     * VFQ" gives "VFQ".
     */
    public final String getDubLabel(Format format) {
        String label = format.label;
        if (label != null) {
            if (TextUtils.isEmpty(label)) {
                return "";
            } else {
                int trackType = getTrackType(format);
                if (trackType == 1) {
                    label = label.toUpperCase();

                    for (String dubLabel : dubLabels) {
                        if (label.contains(dubLabel)) {
                            return dubLabel;
                        }
                    }

                    return "";
                }

                if (trackType != 3 && trackType != 2) {
                    return "";
                } else {
                    return label;
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Caption formats get only the closed-captions string. Otherwise the alternate, supplementary
     * and commentary flags (bits 2, 4 and 8) add their strings in that order, so roleFlags 10
     * joins the alternate and commentary strings; no flag gives "".
     */
    public final String getRoleLabel(Format format) {
        if (isCaptionFormat(format)) {
            return this.joinNonEmpty(this.resources.getString(R.string.closed_captions));
        } else {
            String roleLabel = "";

            if ((format.roleFlags & 2) != 0) {
                roleLabel = this.resources.getString(R.string.exo_track_role_alternate);
            }

            if ((format.roleFlags & 4) != 0) {
                roleLabel = this.joinNonEmpty(roleLabel, this.resources
                    .getString(R.string.exo_track_role_supplementary));
            }

            if ((format.roleFlags & 8) != 0) {
                roleLabel = this.joinNonEmpty(roleLabel, this.resources
                    .getString(R.string.exo_track_role_commentary));
            }

            return roleLabel;
        }
    }

    /**
     * Skips empty items and folds the rest left to right through the exo_item_list format, so
     * ("a", "", "b", "c") becomes item_list(item_list("a", "b"), "c"), and all empty items give
     * "". Items must be non-null, because length() is called on each one.
     */
    public final String joinNonEmpty(String... items) {
        String joined = "";

        for (String item : items) {
            String next;
            if (item.length() > 0) {
                // The first non-empty item is taken as it is, with no formatting.
                if (TextUtils.isEmpty(joined)) {
                    next = item;
                } else {
                    Resources res = this.resources;
                    Object[] formatArgs = new Object[]{joined, item};
                    next = res.getString(R.string.exo_item_list, formatArgs);
                }
            } else {
                next = joined;
            }

            joined = next;
        }

        return joined;
    }

    @Override
    public final String getTrackName(Format format) {
        String trackName;
        String joinNonEmpty;
        String joinNonEmpty2;
        // Video tracks show only the codec label; for example "video/hevc" gives "H.265".
        if (getTrackType(format) == 2) {
            joinNonEmpty = getSampleLabel(format.sampleMimeType);
            trackName = joinNonEmpty(joinNonEmpty);
        } else if (getTrackType(format) == 1) {
            joinNonEmpty = getLanguageDisplayName(format);
            // Unset counts (-1) and 0 add nothing. 1 is mono and 2 is stereo; 6 or 7 use the 5.1
            // string and 8 the 7.1 string; 3 to 5, or anything above 8, use the generic surround
            // string.
            if (format.channelCount < 1) {
                joinNonEmpty2 = "";
            } else {
                int channelCount = format.channelCount;
                if (channelCount == 1) {
                    joinNonEmpty2 = this.resources.getString(R.string.exo_track_mono);
                } else if (channelCount == 2) {
                    joinNonEmpty2 = this.resources.getString(R.string.exo_track_stereo);
                } else {
                    if (channelCount != 6 && channelCount != 7) {
                        if (channelCount == 8) {
                            joinNonEmpty2 = this.resources.getString(tv.solvinia.settings.R.string.track_7_point_1);
                        } else {
                            joinNonEmpty2 = this.resources.getString(R.string.exo_track_surround);
                        }
                    } else {
                        joinNonEmpty2 = this.resources.getString(tv.solvinia.settings.R.string.track_5_point_1);
                    }
                }
            }

            // Audio pieces come in the order language, codec, channels, dub tag: "fr",
            // "audio/eac3", 6 channels and the label "VFF" give French, DD+, the 5.1 string and
            // VFF, joined.
            trackName = joinNonEmpty(joinNonEmpty, 
            getSampleLabel(format.sampleMimeType), joinNonEmpty2, getDubLabel(format));
        } else if (isCaptionFormat(format)) {
            trackName = joinNonEmpty(getRoleLabel(format));
        } else {
            // Other tracks use language and roles. Only when both are empty does the dub label
            // stand in (for text tracks this is the label itself), and the codec label is appended
            // in either case.
            joinNonEmpty = joinNonEmpty(getLanguageDisplayName(format), getRoleLabel(format));
            joinNonEmpty2 = joinNonEmpty;
            if (TextUtils.isEmpty(joinNonEmpty)) {
                joinNonEmpty2 = getDubLabel(format);
            }

            trackName = joinNonEmpty(joinNonEmpty2, getSampleLabel(format.sampleMimeType));
        }

        // Falls back to the sample label when every piece was empty; with a null sampleMimeType
        // this is still "", so callers can get an empty name.
        if (trackName.length() == 0) {
            trackName = getSampleLabel(format.sampleMimeType);
            return trackName;
        } else {
            return trackName;
        }
    }
}
