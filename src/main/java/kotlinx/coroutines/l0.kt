package kotlinx.coroutines

typealias l0 = Deferred<Any>
