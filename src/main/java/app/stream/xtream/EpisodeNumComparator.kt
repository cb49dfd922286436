/*
 * Orders episode records by episodeNum, casting each argument, so any non-episode element throws
 * ClassCastException.
 */
package app.stream.xtream

import java.util.Comparator
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo

class EpisodeNumComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return compareValues((a as XtcVodEpisodeInfo).episodeNum, (b as XtcVodEpisodeInfo).episodeNum)
        }
    }
