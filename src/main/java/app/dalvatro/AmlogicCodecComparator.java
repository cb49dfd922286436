/*
 * Adapts the selector's two static comparison routines to a Comparator over MediaCodecInfo,
 * picking one by an integer fixed at construction, so one selector instance can sort codec lists
 * under either ordering.
 */
package app.dalvatro;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.util.Comparator;

import tv.solvinia.mytvonline.exolib.renderer.SolviniaAmlogicMediaCodecSelector;

public final class AmlogicCodecComparator implements Comparator {
    public final int variant;
    public final SolviniaAmlogicMediaCodecSelector selector;

    public AmlogicCodecComparator(SolviniaAmlogicMediaCodecSelector selector, int variant) {
        this.variant = variant;
        this.selector = selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int variant = this.variant;
        SolviniaAmlogicMediaCodecSelector amlogicSelector = this.selector;
        // Only 0 selects comparePrimary; any other variant, including negative values, falls
        // through to compareSecondary. Both casts throw ClassCastException if an element that is
        // not a MediaCodecInfo is compared.
        switch (variant) {
            case 0:
                return SolviniaAmlogicMediaCodecSelector.comparePrimary(amlogicSelector, (MediaCodecInfo) obj, (MediaCodecInfo) obj2);
            default:
                return SolviniaAmlogicMediaCodecSelector.compareSecondary(amlogicSelector, (MediaCodecInfo) obj, (MediaCodecInfo) obj2);
        }
    }
}
