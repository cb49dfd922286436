package app.stalker.streamsource

import action.PrimaryAction
import flowutil.FlowBuilders
import kotlinx.coroutines.flow.i_2
import tv.solvinia.stream.model.Detail

internal class PrimaryActionFlow(
    private val source: StalkerVodStreamSource,
    private val detail: Detail,
) {
    /**
     * Episodes load lazily through EpisodeListProvider, and DetailSeasonFlow wraps that flow with
     * the detail and source.
     */
    fun build(): PrimaryAction {
        val constant = i_2(1)
        val episodeFlow = FlowBuilders.lazyFlow(
            0,
            false,
            false,
            EpisodeListProvider(detail),
            31,
        )

        val seasonFlow = DetailSeasonFlow(episodeFlow, detail, source)
        return PrimaryAction(constant, seasonFlow)
    }
}
