/*
 * Filters and vendor-orders the decoder list reported by MediaCodecUtil, without any
 * specific-codec selection, because setupSpecificSelector ignores its argument. getDecoderInfos
 * returns the reported list untouched for empty results, secure requests, or when neither a filter
 * nor a vendor preference is set. Otherwise it removes codecs the filter rejects and stable-sorts
 * vendor codecs to the front when preferVendor is true, or to the back when it is false.
 * Diagnostic output goes to debug level when enabled.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaDalvaTroFactory.SpecificSelector;

public class SolviniaRealtekMediaCodecSelector extends SolviniaMediaCodecSelector {
    /**
     * Boxed on purpose: null keeps the reported order, true sorts vendor codecs first, false sorts
     * them last.
     */
    public final Boolean preferVendor;
    @Nullable
    public final BiPredicate<MediaCodecInfo, String> disableCodecFilter;

    public SolviniaRealtekMediaCodecSelector(Context context,
                                      Boolean preferVendor,
                                      @Nullable BiPredicate<MediaCodecInfo, String> disableCodecFilter,
                                      boolean debugLogging) {
        super(debugLogging);

        this.disableCodecFilter = disableCodecFilter;
        this.preferVendor = preferVendor;
    }

    @Override
    public List<MediaCodecInfo> getDecoderInfos(Format format, String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.d("mime: %s, secure: %s, tunneling: %s", mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        }
        List<MediaCodecInfo> origList = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        // Secure requests bypass filtering and sorting, the same as an empty result.
        if (origList.size() == 0 || requiresSecureDecoder) {
            return origList;
        }

        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.d("=== before ===");
            for (MediaCodecInfo info : origList) {
                SolviniaMediaCodecSelector.logger.d("%s", info.toString());
            }
            SolviniaMediaCodecSelector.logger.d("============");
        }

        List<MediaCodecInfo> tempList;
        // Removal goes through an iterator over a LinkedList copy, leaving the reported list
        // untouched.
        if (disableCodecFilter != null) {
            tempList = new LinkedList<>(origList);
            Iterator<MediaCodecInfo> itor = tempList.iterator();
            while (itor.hasNext()) {
                MediaCodecInfo codecInfo = itor.next();
                if (disableCodecFilter.test(codecInfo, mimeType)) {
                    itor.remove();
                }
            }
        } else if (preferVendor == null) {
            if (debugLogging) {
                SolviniaMediaCodecSelector.logger.d("Bypass");
            }
            // The reported list object itself is returned, not a copy.
            return origList;
        } else {
            tempList = origList;
        }

        // Work on a modifiable copy; the reported list may be immutable.
        List<MediaCodecInfo> sortedList = new LinkedList<>(tempList);

        // False only when the filter branch ran without a preference; the filtered list then keeps
        // its reported order. Sorting is stable, so [A, B(vendor)] vendor-first becomes [B, A].
        if (preferVendor != null) {
            if (preferVendor) {
                sortedList.sort(this::vendorFirstOf);
            } else {
                sortedList.sort(this::vendorLastOf);
            }
        }

        if (debugLogging) {
            SolviniaMediaCodecSelector.logger.d("=== after ===");
            for (MediaCodecInfo info : sortedList) {
                SolviniaMediaCodecSelector.logger.d("%s", info.toString());
            }
            SolviniaMediaCodecSelector.logger.d("============");
        }

        return sortedList;
    }

    @Override
    public void setupSpecificSelector(@Nullable SpecificSelector specificSelector) {
        // The Realtek selector does no specific codec selection.
    }

    /**
     * Returns 1 when only o2 is a vendor codec, moving it ahead; 0 when both flags match, which
     * keeps their order.
     */
    private int vendorFirstOf(MediaCodecInfo o1, MediaCodecInfo o2) {
        return (o2.vendor ? 1 : 0) - (o1.vendor ? 1 : 0);
    }

    private int vendorLastOf(MediaCodecInfo o1, MediaCodecInfo o2) {
        return (o1.vendor ? 1 : 0) - (o2.vendor ? 1 : 0);
    }

    /** The vendor-first order of the given selector. */
    public static int comparePrimary(SolviniaRealtekMediaCodecSelector selector, MediaCodecInfo o1, MediaCodecInfo o2) {
        // Gives static callers access to the private comparator through a selector instance.
        return selector.vendorFirstOf(o1, o2);
    }

    /** The vendor-last order of the given selector. */
    public static int compareSecondary(SolviniaRealtekMediaCodecSelector selector, MediaCodecInfo o1, MediaCodecInfo o2) {
        return selector.vendorLastOf(o1, o2);
    }
}
