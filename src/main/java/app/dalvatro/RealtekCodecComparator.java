/*
 * Wraps the Realtek selector's two static comparison routines in a Comparator over MediaCodecInfo,
 * choosing between them by an integer fixed when the comparator is built, so sorting can use
 * either ordering.
 */
package app.dalvatro;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.util.Comparator;

import tv.solvinia.mytvonline.exolib.renderer.SolviniaRealtekMediaCodecSelector;

public final class RealtekCodecComparator implements Comparator {
    public final int variant;
    public final SolviniaRealtekMediaCodecSelector selector;

    public RealtekCodecComparator(SolviniaRealtekMediaCodecSelector selector, int variant) {
        this.variant = variant;
        this.selector = selector;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int variant = this.variant;
        SolviniaRealtekMediaCodecSelector realtekSelector = this.selector;
        // Variant 0 maps to comparePrimary and every other value to compareSecondary; comparing
        // anything but MediaCodecInfo objects fails at the casts with ClassCastException.
        switch (variant) {
            case 0:
                return SolviniaRealtekMediaCodecSelector.comparePrimary(realtekSelector, (MediaCodecInfo) obj, (MediaCodecInfo) obj2);
            default:
                return SolviniaRealtekMediaCodecSelector.compareSecondary(realtekSelector, (MediaCodecInfo) obj, (MediaCodecInfo) obj2);
        }
    }
}
