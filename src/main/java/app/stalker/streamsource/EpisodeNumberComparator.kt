package app.stalker.streamsource

import androidx.leanback.transition.f_2
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode

class EpisodeNumberComparator : Comparator<StkVodEpisode> {
    override fun compare(o1: StkVodEpisode?, o2: StkVodEpisode?): Int {
        // Both episodes must be non-null; a null argument throws NullPointerException.
        return f_2.o(o1!!.number, o2!!.number)
    }
}
