/*
 * Wraps the timeline period that MetadataRetriever reports once preparation completes.
 */
package media.player;

import com.google.android.exoplayer2.Timeline;

public final class PeriodResult {

    public final Timeline.Period period;

    public PeriodResult(Timeline.Period period) {
        this.period = period;
    }

}
