package p6

import kotlinx.coroutines.flow.FlowCollector

/** Collectors under the short name the app uses; a drops every value it is given. */
object o_2 {
    @JvmField
    val a: FlowCollector<Any?> = FlowCollector { }
}
