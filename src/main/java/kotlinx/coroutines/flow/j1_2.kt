package kotlinx.coroutines.flow

typealias j1_2<T> = FlowCollector<T>
