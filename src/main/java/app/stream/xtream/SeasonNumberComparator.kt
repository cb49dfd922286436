package app.stream.xtream

import androidx.leanback.transition.f_2
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

/**
 * Orders seasons by season number only; no other field affects the order.
 */
class SeasonNumberComparator : Comparator<XtcVodSeasonInfo> {
    override fun compare(o1: XtcVodSeasonInfo, o2: XtcVodSeasonInfo): Int {
        return f_2.o(o1.seasonNumber, o2.seasonNumber)
    }
}
