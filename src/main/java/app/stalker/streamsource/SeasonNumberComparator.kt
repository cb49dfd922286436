/*
 * Orders seasons ascending by their number, and equal numbers compare as 0.
 */
package app.stalker.streamsource

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

/**
 * 시즌 번호 기반 정렬용.
 */
class SeasonNumberComparator: Comparator<StkVodSeason> {

    override fun compare(
        o1: StkVodSeason,
        o2: StkVodSeason
    ): Int = compareValues(o1.number, o2.number)

}
