package kotlinx.coroutines

typealias g0_2 = CoroutineScope
