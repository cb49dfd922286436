/*
 * Predicate for download codec checks that accepts every format, because evaluate returns true
 * without reading its argument.
 */
package tv.solvinia.mytvonline.exolib.renderer;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.Predicate;

/**
 * Accepts every format.
 */
public class SolviniaDefaultDownloadCodecChecker implements Predicate<Format> {

    @Override
    public boolean evaluate(Format arg) {
        return true;
    }
}
