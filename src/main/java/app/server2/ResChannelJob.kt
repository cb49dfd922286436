/*
 * Holds one Deferred<Unit> coroutine handle; as a data class, its equality follows that handle.
 */
package app.server2

import kotlinx.coroutines.Deferred

data class ResChannelJob(
    val job: Deferred<Unit>
)
