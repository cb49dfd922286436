package kotlinx.coroutines.flow

typealias w0_2<T> = MutableSharedFlow<T>
