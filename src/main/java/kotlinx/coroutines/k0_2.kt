package kotlinx.coroutines

typealias k0_2<T> = Deferred<T>
