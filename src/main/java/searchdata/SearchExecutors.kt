package searchdata

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the global-search queries, one at a time, off the calling thread.
 */
object SearchExecutors {
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
}
