package app.stalker.streamsource

import androidx.leanback.transition.f_2
import tv.solvinia.molprovider.module.model.vod.StkVodSeason

/**
 * 시즌 번호 기반 정렬용.
 */
class SeasonNumberComparator: Comparator<StkVodSeason> {

    /**
     * SeasonListCallback uses this to order each page of seasons by number.
     */
    override fun compare(
        o1: StkVodSeason,
        o2: StkVodSeason
    ): Int = f_2.o(o1.number, o2.number)

}
