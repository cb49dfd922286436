package app.vod.filter

import androidx.leanback.transition.f_2
import tv.solvinia.molprovider.module.model.vod.StkFilter

class StkFilterTitleComparator<T : StkFilter> : Comparator<T> {

    /**
     * Order depends on the titles alone, compared with f_2.o.
     */
    override fun compare(o1: T, o2: T): Int {
        return f_2.o(o1.title, o2.title)
    }
}
