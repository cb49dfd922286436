package kotlinx.coroutines.flow

typealias q0<T> = MutableSharedFlow<T>
