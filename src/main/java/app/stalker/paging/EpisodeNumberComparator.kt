/*
 * Orders episodes by ascending number, with compareValues placing a null number first.
 */
package app.stalker.paging

import java.util.Comparator

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

internal class EpisodeNumberComparator : Comparator<StkVodEpisode> {
    override fun compare(o1: StkVodEpisode, o2: StkVodEpisode): Int = compareValues(o1.number, o2.number)
}
