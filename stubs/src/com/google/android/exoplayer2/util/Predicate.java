// Stand-in for com.google.android.exoplayer2.util.Predicate, which the ExoPlayer builds served here (2.14.2, 2.19.1) no longer have.
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
