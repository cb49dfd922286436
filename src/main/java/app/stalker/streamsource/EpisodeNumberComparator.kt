/*
 * Orders episodes by ascending number; a null argument throws NullPointerException from the !!
 * operator.
 */
package app.stalker.streamsource

import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

class EpisodeNumberComparator : Comparator<StkVodEpisode> {
    override fun compare(o1: StkVodEpisode?, o2: StkVodEpisode?): Int {
        return compareValues(o1!!.number, o2!!.number)
    }
}
