/*
 * Comparator that orders RecordingsContentData oldest first by recordedTime. Any other argument
 * type throws ClassCastException.
 */
package recording

import java.util.Comparator
import tv.solvinia.mol3.rec.model.RecordingsContentData

class RecordingsAscComparator<T> : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        val _a = a as RecordingsContentData
        val _b = b as RecordingsContentData

        return compareValues(_a.recordedTime, _b.recordedTime)

    }
}
