/*
 * Builds the MediaCodecSelector for the device. Changhong GTV devices get the Amlogic selector,
 * Realtek devices the Realtek one, and all others ExoPlayer's default. The setters collect vendor
 * preference, disable filter and critical callback before create, which passes their current
 * values into the new selector, so later setter calls don't reach it. setServerSpecificSelector is
 * the exception: it pushes a copy of defaultSelector merged with the selector named for a server.
 * On Changhong GTV at API 28, defaultSelector holds checkCodecCompatibility for H.264, which
 * caches per-format parse results in this factory's fields.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.util.Util;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.util.Logger;

import media.player.DeviceQuirks;

@SuppressWarnings({"unused"})
public class SolviniaMediaDalvaTroFactory {

    public static final Logger logger = new Logger("SolviniaExo", "DalvaTro");

    public final boolean debugLogging;
    public Predicate<Integer> criticalCodecPredicate;
    // Null unless setPreferUseVendor was called; null tells the created selector not to reorder by
    // vendor.
    public Boolean preferUseVendor;
    public BiPredicate<MediaCodecInfo, String> disableCodecChecker;

    // Last address passed to setServerSpecificSelector. create reapplies it, and
    // checkCodecCompatibility parses it as a URI for its host.
    public String serverSelectorName;
    // Null until create runs on a supported device. create leaves it unchanged on other devices,
    // where setServerSpecificSelector only records the name.
    public SolviniaMediaCodecSelector mediaCodecSelector;
    // Starts empty; setSpecificCodecSelector only adds checkers to an entry already here, and a
    // name with no entry is ignored.
    public final ArrayList<SpecificSelector> specificSelectors;

    // Base checkers under an empty name. They are cloned for every server change, so merging never
    // alters this selector.
    public final SpecificSelector defaultSelector = new SpecificSelector("");
    // The next three fields cache results for the last Format object checked. They are reset
    // whenever a different object arrives.
    public NalUnitUtil.SpsData spsData;
    public Format currentFormat;
    public Pair<Integer, Integer> codecProfileAndLevel;

    // Named multimap from MIME type to checkers. ArrayListMultimap allows several checkers per
    // type and duplicates, and keeps insertion order.
    public static class SpecificSelector {
        public final String selectorName;
        public final Multimap<String, SpecificChecker> codecCheckers;

        public SpecificSelector(String name) {
            this.selectorName = name;
            this.codecCheckers = ArrayListMultimap.create();
        }

        /**
         * Returns this so calls can be chained.
         */
        public SpecificSelector addCodec(String mime, SpecificChecker checker) {
            codecCheckers.put(mime, checker);
            return this;
        }

        /**
         * The new multimap holds the same checker references, so the checkers themselves are
         * shared, not duplicated.
         */
        public SpecificSelector cloneCopy() {
            final SpecificSelector clone = new SpecificSelector(selectorName);
            clone.codecCheckers.putAll(this.codecCheckers);
            return clone;
        }

        public boolean isEmpty() {
            return codecCheckers.isEmpty();
        }

        /**
         * Copies every entry of target into this selector; for a MIME type already present,
         * target's checkers are added after the existing ones.
         */
        public void merge(SpecificSelector target) {
            for (Map.Entry<String, SpecificChecker> e : target.codecCheckers.entries()) {
                codecCheckers.put(e.getKey(), e.getValue());
            }
        }
    }

    // check returns REASON_NOK (0) for no match. Any other value makes the Amlogic selector prefer
    // that codec and is passed to its critical callback.
    public interface SpecificChecker {
        int REASON_NOK = 0;
        int REASON_CRASH_PLAYER = 1;
        int REASON_PREFER_CODEC = 2;
        /**
         * @return the reason for true condition.
         */
        int check(Format format, MediaCodecInfo info);
    }

    public SolviniaMediaDalvaTroFactory(boolean debugInfo) {
        this.debugLogging = debugInfo;
        this.specificSelectors = new ArrayList<>();

        // Both the device quirk and API level 28 are required.
        if (DeviceQuirks.isChanghongGtv() && Util.SDK_INT == 28) {
            // The method reference is bound to this factory, so the checker uses this instance's
            // cache fields and serverSelectorName.
            defaultSelector.addCodec(MimeTypes.VIDEO_H264, this::checkCodecCompatibility);
        }
    }

    public void setDisableCodec(BiPredicate<MediaCodecInfo, String> disableCodecChecker) {
        if (logger.isEnableD()) {
            logger.d("setDisableCodec(%s)", disableCodecChecker.getClass().getSimpleName());
        }

        // Only selectors created after this call receive the new filter.
        this.disableCodecChecker = disableCodecChecker;
    }

    public SolviniaMediaDalvaTroFactory setOnCriticalDalvaTro(Predicate<Integer> selectCallback) {
        this.criticalCodecPredicate = selectCallback;
        return this;
    }

    // Boxes the primitive, so once called, the preference can no longer be set back to null
    // through this setter.
    public SolviniaMediaDalvaTroFactory setPreferUseVendor(boolean preferUseVendor) {
        this.preferUseVendor = preferUseVendor;
        return this;
    }

    public void setServerSpecificSelector(String serverAddress) {
        if (logger.isEnableD()) {
            logger.d("setServerSpecificSelector : " + serverAddress);
        }
        this.serverSelectorName = serverAddress;

        // Before create the name is only recorded; create calls this method again.
        if (mediaCodecSelector == null) {
            return;
        }

        SpecificSelector selector = null;
        // Exact string match on selectorName; a null address matches nothing and leaves only the
        // default checkers.
        if (serverAddress != null) {
            for (SpecificSelector s : specificSelectors) {
                if (serverAddress.equals(s.selectorName)) {
                    selector = s;
                    break;
                }
            }
        }

        if (logger.isEnableI()) {
            logger.i("CodecSelector is apply new");
        }
        final SpecificSelector mergeSelector = defaultSelector.cloneCopy();
        if (selector != null) {
            if (logger.isEnableI()) {
                logger.i("CodecSelector set Specific %s", selector.selectorName);
            }
            mergeSelector.merge(selector);
        }
        // An empty merged selector is passed as null, so the Amlogic selector skips specific
        // selection. The Realtek selector ignores the argument.
        mediaCodecSelector.setupSpecificSelector(mergeSelector.isEmpty() ? null : mergeSelector);
    }

    // selectorName must be non-null because equals is called on it. Only the first selector with
    // that name receives the checker.
    public SolviniaMediaDalvaTroFactory setSpecificCodecSelector(String selectorName, String mime, SpecificChecker checker) {
        for (SpecificSelector s : specificSelectors) {
            if (selectorName.equals(s.selectorName)) {
                s.addCodec(mime, checker);
                break;
            }
        }
        return this;
    }

    // Each supported call builds a fresh selector and replaces mediaCodecSelector.
    public MediaCodecSelector create(Context context) {
        if (DeviceQuirks.isChanghongGtv()) {
            mediaCodecSelector = new SolviniaAmlogicMediaCodecSelector(context, preferUseVendor, disableCodecChecker, debugLogging, criticalCodecPredicate);
        } else if (DeviceQuirks.isRealtekDevice()) {
            mediaCodecSelector = new SolviniaRealtekMediaCodecSelector(context, preferUseVendor, disableCodecChecker, debugLogging);
        } else {
            return MediaCodecSelector.DEFAULT;
        }

        // Applies a server selection recorded before the selector existed.
        if (serverSelectorName != null) {
            setServerSpecificSelector(serverSelectorName);
        }
        return mediaCodecSelector;
    }

    // Only the decoder named OMX.google.h264.decoder is examined. It returns REASON_CRASH_PLAYER
    // when the format's profile, level and SPS fields fit one of the listed combinations, and
    // REASON_NOK otherwise.
    public final int checkCodecCompatibility(Format format, MediaCodecInfo info) {
        if ("OMX.google.h264.decoder".equals(info.name)) {
            // Compared by reference, so a distinct Format with equal contents still triggers a
            // recompute.
            if (currentFormat != format) {
                if (logger.isEnableD()) {
                    logger.d("Apply new format - %s", format.codecs);
                }
                currentFormat = format;
                codecProfileAndLevel = MediaCodecUtil.getCodecProfileAndLevel(format);
                // Cleared so the SPS of the new format is parsed lazily, once, and reused by
                // whichever branch below needs it.
                spsData = null;
            }
            // Profile 2 is AVC Main, 8 is AVC High; level 512 is 3.1, 2048 is 4, 4096 is 4.1.
            if (codecProfileAndLevel != null) {
                // Example: Main 3.1 with constraint flags 64, frame_num length 4, POC LSB length 5
                // and width 1280 returns REASON_CRASH_PLAYER; width 1920 falls through.
                if (codecProfileAndLevel.first == 2 && codecProfileAndLevel.second == 512) {
                    if (format.initializationData.size() > 0) {
                        if (this.spsData == null) {
                            byte[] initData = format.initializationData.get(0);
                            this.spsData = NalUnitUtil.parseSpsNalUnit(initData, 3, initData.length);
                        }
                        if (spsData.constraintsFlagsAndReservedZero2Bits == 64 && spsData.frameNumLength == 4 && spsData.picOrderCntLsbLength == 5 && spsData.width <= 1280) {
                            return SpecificChecker.REASON_CRASH_PLAYER;
                        }
                        if (spsData.constraintsFlagsAndReservedZero2Bits == 64 && spsData.frameNumLength == 4 && spsData.picOrderCntLsbLength == 0 && spsData.width <= 1280) {
                            return SpecificChecker.REASON_CRASH_PLAYER;
                        }
                    }
                }

                if (codecProfileAndLevel.first == 2 && codecProfileAndLevel.second == 2048) {
                    // Host is null when no server address was recorded, so the host-specific test
                    // below never matches then.
                    String host = serverSelectorName != null ? Uri.parse(serverSelectorName).getHost() : null;
                    if (format.initializationData.size() > 0) {
                        if (spsData == null) {
                            byte[] initData = format.initializationData.get(0);
                            spsData = NalUnitUtil.parseSpsNalUnit(initData, 3, initData.length);
                        }
                        if (spsData.constraintsFlagsAndReservedZero2Bits == 64 && spsData.frameNumLength == 4 && spsData.picOrderCntLsbLength == 0 && spsData.width <= 1280) {
                            return SpecificChecker.REASON_CRASH_PLAYER;
                        }
                        // Applies to a single server host only.
                        if ("stream-server.example".equals(host)) {
                            // For this host only, the width limit rises to 1920 with frame_num
                            // length 5 and POC LSB length 7.
                            if (spsData.constraintsFlagsAndReservedZero2Bits == 64 && spsData.frameNumLength == 5 && spsData.picOrderCntLsbLength == 7 && spsData.width <= 1920) {
                                return SpecificChecker.REASON_CRASH_PLAYER;
                            }
                        }
                    }
                }

                // High profile at level 4: width limit 1920, and the constraint flags must be 0.
                if (codecProfileAndLevel.first == 8 && codecProfileAndLevel.second == 2048) {
                    if (format.initializationData.size() > 0) {
                        if (spsData == null) {
                            byte[] initData = format.initializationData.get(0);
                            spsData = NalUnitUtil.parseSpsNalUnit(initData, 3, initData.length);
                        }
                        if (spsData.constraintsFlagsAndReservedZero2Bits == 0 && spsData.frameNumLength == 6 && spsData.picOrderCntLsbLength == 8 && spsData.width <= 1920) {
                            return SpecificChecker.REASON_CRASH_PLAYER;
                        }
                    }
                }

                if (codecProfileAndLevel.first == 8 && codecProfileAndLevel.second == 4096) {
                    if (format.initializationData.size() > 0) {
                        if (spsData == null) {
                            byte[] initData = format.initializationData.get(0);
                            spsData = NalUnitUtil.parseSpsNalUnit(initData, 3, initData.length);
                        }
                        if (spsData.constraintsFlagsAndReservedZero2Bits == 0 && spsData.frameNumLength == 4 && spsData.picOrderCntLsbLength == 5 && spsData.width <= 1280) {
                            return SpecificChecker.REASON_CRASH_PLAYER;
                        }
                    }
                }
            }
        }
        // Reached for any other decoder, unknown profile or level, missing initialization data, or
        // SPS values outside every listed combination.
        return SpecificChecker.REASON_NOK;
    }
}
