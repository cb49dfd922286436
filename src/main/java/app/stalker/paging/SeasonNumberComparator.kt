/*
 * Orders seasons by ascending number, with compareValues placing a null number first.
 */
package app.stalker.paging

import java.util.Comparator

import tv.solvinia.molprovider.module.model.vod.StkVodSeason

internal class SeasonNumberComparator : Comparator<StkVodSeason> {
    override fun compare(o1: StkVodSeason, o2: StkVodSeason): Int = compareValues(o1.number, o2.number)
}
