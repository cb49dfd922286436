package kotlinx.coroutines

typealias z1_2 = Job
