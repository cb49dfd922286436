/*
 * Builds, when invoked, a DetailToQualityFlow around a cold callbackFlow.
 * DetailToQualityCoroutine.collectQualities runs with this detail and source only once that flow
 * is collected.
 */
package app.stalker.streamsource

import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.stream.model.Detail

class DetailPrimaryActionCoroutine(
    private val source: MovieStreamSource,
    private val detail: Detail
) : suspend () -> DetailToQualityFlow {
    override suspend fun invoke(): DetailToQualityFlow {
        val currentDetail = detail
        return DetailToQualityFlow(
            callbackFlow { with(DetailToQualityCoroutine) { collectQualities(currentDetail, source) } },
            currentDetail,
            source
        )
    }
}
