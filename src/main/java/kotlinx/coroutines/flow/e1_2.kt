package kotlinx.coroutines.flow

typealias e1_2<T> = StateFlow<T>
