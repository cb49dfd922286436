package kotlinx.coroutines

typealias i1 = Job
