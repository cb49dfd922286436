// Stand-in for the vendor's additions to ExoPlayer: ProgressiveMediaSource.getErrorHandlingPolicy(), as a helper on a 2.14.2 ProgressiveMediaSource.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.lang.reflect.Field;

public final class ProgressiveMediaSourceAdditions {

    private ProgressiveMediaSourceAdditions() {
    }

    /**
     * The load error handling policy the source was created with (2.14.2 keeps it in the private
     * field loadableLoadErrorHandlingPolicy).
     */
    public static LoadErrorHandlingPolicy getErrorHandlingPolicy(ProgressiveMediaSource source) {
        try {
            Field field =
                ProgressiveMediaSource.class.getDeclaredField("loadableLoadErrorHandlingPolicy");
            field.setAccessible(true);
            return (LoadErrorHandlingPolicy) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
