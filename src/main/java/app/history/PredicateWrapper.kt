/*
 * Adapts a Kotlin function to a Java Predicate. Kinds 0 and 1 cast each item to
 * HistoryChannelInfo, and every other kind casts to VisibleGroup.
 */
package app.history

import channel.group.VisibleGroup
import java.util.function.Predicate

class PredicateWrapper(
    private val kind: Int,
    private val function: Function1<Any, Boolean>,
) : Predicate<Any?> {

    /**
     * A null item, or an item of the wrong class for the kind, makes the cast throw before the
     * function runs.
     */
    override fun test(item: Any?): Boolean {
        return when(kind) {
            0 -> function(item as HistoryChannelInfo)
            1 -> function(item as HistoryChannelInfo)
            2 -> function(item as VisibleGroup)
            else -> function(item as VisibleGroup)
        }
    }
}
