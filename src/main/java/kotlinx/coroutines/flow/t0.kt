package kotlinx.coroutines.flow

typealias t0<T> = StateFlow<T>
