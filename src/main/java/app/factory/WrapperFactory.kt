package app.factory

import epg.EpgCollector

class EpgCollectorFlagSupplier(
    private val impl: CatchupPlaybackPolicy.EpgLoader
): () -> EpgCollector {
    /**
     * Each call builds a new collector, and none is cached. A simple loader's collector keeps
     * only the requested day.
     */
    override fun invoke(): EpgCollector {
        return EpgCollector(impl.isSimpleEpg())
    }
}
