package app.vod.filter

import tv.solvinia.molprovider.module.model.vod.StkFilter

class StkFilterTitleComparator<T : StkFilter> : Comparator<T> {

    /**
     * Order depends on the titles alone, compared with compareValues.
     */
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.title, o2.title)
    }
}
