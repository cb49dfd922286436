/*
 * Wraps sendReport as a coroutine body. The scope and continuation arguments are not read.
 */
package analytics

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ReportStarter(continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        start()
    }

    suspend fun start() {
        MolReporter.sendReport()
    }
}
