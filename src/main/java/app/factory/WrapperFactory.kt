package app.factory

import epg.EpgCollector

class EpgCollectorFlagSupplier(
    private val impl: CatchupPlaybackPolicy.EpgLoader
): () -> EpgCollector {
    /**
     * Each call builds a new collector, and none is cached.
     */
    override fun invoke(): EpgCollector {
        return EpgCollector(impl.buildCollector())
    }
}
