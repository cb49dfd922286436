package app.stream.xtream

import androidx.leanback.transition.f_2
import java.util.Comparator
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo

/**
 * Orders by episodeNum. Both arguments must be XtcVodEpisodeInfo.
 */
class EpisodeNumComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            return f_2.o((a as XtcVodEpisodeInfo).episodeNum, (b as XtcVodEpisodeInfo).episodeNum)
        }
    }
