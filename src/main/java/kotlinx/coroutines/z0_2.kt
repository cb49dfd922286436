package kotlinx.coroutines

typealias z0_2 = java.util.concurrent.ConcurrentLinkedQueue<Any?>
