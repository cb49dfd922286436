/*
 * Filters and reorders the decoders that ExoPlayer's MediaCodecUtil reports for a MIME type.
 * getDecoderInfos first drops codecs the disable filter rejects. It then optionally stable-sorts
 * vendor codecs to the front or back, and finally runs the checkers of the installed
 * SpecificSelector to move one chosen codec to the head of the list. The SpecificSelector is
 * replaced at any time through setupSpecificSelector. A checker's nonzero reason code is handed to
 * criticalCodecCallback. Empty results and secure requests are returned exactly as reported.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.Predicate;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory.SpecificChecker;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory.SpecificSelector;

public class SolviniaAmlogicMediaCodecSelector extends SolviniaMediaCodecSelector {

    /**
     * Boxed on purpose: null means no vendor ordering, true puts vendor codecs first, false puts
     * them last.
     */
    public final Boolean preferVendor;
    @Nullable
    public final BiPredicate<MediaCodecInfo, String> disableCodecFilter;
    @Nullable
    public final Predicate<Integer> criticalCodecCallback;
    @Nullable
    public SpecificSelector specificSelector;

    public SolviniaAmlogicMediaCodecSelector(Context context,
                                      Boolean preferVendor,
                                      @Nullable BiPredicate<MediaCodecInfo, String> disableCodecFilter,
                                      boolean debugLogging,
                                      @Nullable Predicate<Integer> criticalCodecCallback) {
        super(debugLogging);

        this.preferVendor = preferVendor;
        this.disableCodecFilter = disableCodecFilter;
        this.criticalCodecCallback = criticalCodecCallback;
    }

    @Override
    public List<MediaCodecInfo> getDecoderInfos(Format format, String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.i("=============== START ===========================");
            SolviniaMediaCodecSelector.logger.i("mime: %s, secure: %s, tunneling: %s", mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        }
        List<MediaCodecInfo> origList = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        // Secure decoder requests skip all filtering, sorting and specific selection.
        if (origList.size() == 0 || requiresSecureDecoder) {
            SolviniaMediaCodecSelector.logger.i("=== Empty decoder ===");
            return origList;
        }

        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.i("=== before ===");
            for (MediaCodecInfo info : origList) {
                SolviniaMediaCodecSelector.logger.i("%s", info.toString());
            }
            SolviniaMediaCodecSelector.logger.i("============");
        }

        List<MediaCodecInfo> tempList;
        // The filter runs over a LinkedList copy so the iterator can remove entries. If every
        // codec is rejected, the empty list continues through the remaining steps.
        if (disableCodecFilter != null) {
            tempList = new LinkedList<>(origList);
            Iterator<MediaCodecInfo> itor = tempList.iterator();
            while (itor.hasNext()) {
                MediaCodecInfo codecInfo = itor.next();
                if (disableCodecFilter.test(codecInfo, mimeType)) {
                    itor.remove();
                }
            }
        } else if (preferVendor == null && specificSelector == null) {
            // Nothing to filter, sort or prefer: keep the list as reported.
            if (debugLogging) {
                SolviniaMediaCodecSelector.logger.i("===== Bypass ====");
            }
            return origList;
        } else {
            // No copy is made here; the copy made next is what gets sorted.
            tempList = origList;
        }

        // Work on a modifiable copy; the reported list may be immutable.
        List<MediaCodecInfo> sortedList = new LinkedList<>(tempList);

        // Skipped when only the filter is set, leaving the filtered list in reported order.
        // List.sort is stable, so each group keeps its reported order: [A, B(vendor), C] sorted
        // vendor-first gives [B, A, C].
        if (preferVendor != null) {
            if (preferVendor) {
                sortedList.sort(this::vendorFirstOf);
            } else {
                sortedList.sort(this::vendorLastOf);
            }
        }

        // Codecs are visited in sorted order, and only checkers registered under exactly this MIME
        // type are tried.
        if (specificSelector != null) {
            MediaCodecInfo preferCodec = null;
            for (MediaCodecInfo info : sortedList) {
                for (Map.Entry<String, SpecificChecker> e : specificSelector.codecCheckers.entries()) {
                    if (mimeType.equals(e.getKey())) {
                        SpecificChecker checker = e.getValue();
                        final int checkCode = checker.check(format, info);
                        // Any code other than REASON_NOK counts as a match. The break leaves only
                        // the checker loop, so later codecs are still checked and can replace this
                        // choice, and the callback can fire once per matching codec.
                        if (checkCode != SpecificChecker.REASON_NOK) {
                            if (criticalCodecCallback != null) {
                                criticalCodecCallback.evaluate(checkCode);
                            }
                            SolviniaMediaCodecSelector.logger.i("Select Codec : %s", info.name);
                            preferCodec = info;
                            break;
                        }
                    }
                }
            }
            // The last selected codec is put in front of the list.
            if (preferCodec != null) {
                // Remove then insert at index 0, so the chosen codec is not listed twice.
                sortedList.remove(preferCodec);
                sortedList.add(0, preferCodec);
            }
        }

        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.i("=== after ===");
            for (MediaCodecInfo info : sortedList) {
                SolviniaMediaCodecSelector.logger.i("%s", info.toString());
            }
            SolviniaMediaCodecSelector.logger.i("======== END ========");
        }

        return sortedList;
    }

    @Override
    public void setupSpecificSelector(@Nullable SpecificSelector specificSelector) {
        this.specificSelector = specificSelector;
    }

    /**
     * Comparator: the result is 1 when only o2 is a vendor codec, moving o2 ahead, -1 when only o1
     * is, and 0 when both match.
     */
    private int vendorFirstOf(MediaCodecInfo o1, MediaCodecInfo o2) {
        return (o2.vendor ? 1 : 0) - (o1.vendor ? 1 : 0);
    }

    /**
     * Mirror of vendorFirstOf: a vendor codec compares greater, so it sorts after non-vendor
     * codecs.
     */
    private int vendorLastOf(MediaCodecInfo o1, MediaCodecInfo o2) {
        return (o1.vendor ? 1 : 0) - (o2.vendor ? 1 : 0);
    }

    /** The vendor-first order of the given selector. */
    public static int comparePrimary(SolviniaAmlogicMediaCodecSelector selector, MediaCodecInfo o1, MediaCodecInfo o2) {
        // Gives static callers access to the private comparator through a selector instance.
        return selector.vendorFirstOf(o1, o2);
    }

    /** The vendor-last order of the given selector. */
    public static int compareSecondary(SolviniaAmlogicMediaCodecSelector selector, MediaCodecInfo o1, MediaCodecInfo o2) {
        return selector.vendorLastOf(o1, o2);
    }
}
