package kotlinx.coroutines.flow

/** A flow that emits [value] once and completes. */
class i_2<T>(private val value: T) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        collector.emit(value)
    }
}
