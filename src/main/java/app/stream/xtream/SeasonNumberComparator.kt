/*
 * Orders seasons ascending by season number, so season 1 comes before season 2.
 */
package app.stream.xtream

import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo

class SeasonNumberComparator : Comparator<XtcVodSeasonInfo> {
    override fun compare(o1: XtcVodSeasonInfo, o2: XtcVodSeasonInfo): Int {
        return compareValues(o1.seasonNumber, o2.seasonNumber)
    }
}
