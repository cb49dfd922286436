package kotlinx.coroutines.flow

/** A cold flow that runs [block] for each collector. */
class u0_2<T>(private val block: suspend FlowCollector<T>.() -> Unit) : Flow<T> by flow(block)
