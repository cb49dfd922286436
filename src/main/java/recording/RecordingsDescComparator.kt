/*
 * Comparator that orders RecordingsContentData newest first by swapping the arguments to
 * compareValues. Other types throw ClassCastException.
 */
package recording

import java.util.Comparator
import tv.solvinia.mol3.rec.model.RecordingsContentData

class RecordingsDescComparator<T> : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        val _a = a as RecordingsContentData
        val _b = b as RecordingsContentData
        return compareValues(_b.recordedTime, _a.recordedTime)
    }
}
