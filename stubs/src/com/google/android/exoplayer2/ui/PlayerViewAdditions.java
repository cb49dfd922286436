// Stand-in for the vendor's additions to ExoPlayer: StyledPlayerView.setAspectRatio(float) and SubtitleView.setHeightForCalculationTextSize(int), as helpers on 2.14.2 views.
package com.google.android.exoplayer2.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public final class PlayerViewAdditions {

    private PlayerViewAdditions() {
    }

    /** Sets the aspect ratio of the view's content frame, the AspectRatioFrameLayout it holds. */
    public static void setAspectRatio(StyledPlayerView view, float aspectRatio) {
        AspectRatioFrameLayout contentFrame = findContentFrame(view);
        if (contentFrame != null) {
            contentFrame.setAspectRatio(aspectRatio);
        }
    }

    /**
     * Sizes subtitle text by the default fraction of the given height in pixels instead of the
     * view's own height.
     */
    public static void setHeightForCalculationTextSize(SubtitleView view, int height) {
        view.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX,
            SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * height);
    }

    @Nullable
    private static AspectRatioFrameLayout findContentFrame(View view) {
        if (view instanceof AspectRatioFrameLayout) {
            return (AspectRatioFrameLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AspectRatioFrameLayout found = findContentFrame(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
