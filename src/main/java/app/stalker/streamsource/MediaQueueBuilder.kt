/*
 * Derives per-episode Playback entries from a base Playback for a TV VOD content entity. Each
 * entry gets a numeric id, a generated name, option and history helpers, and optional data from
 * the season lookup. Its action resolves a playback URI lazily by running PlaybackUriCoroutine
 * with the entity's command.
 */
package app.stalker.streamsource

import androidx.appcompat.app.StreamHelperFactory
import flowutil.FlowBuilders
import app.filter.Playback
import kotlinx.coroutines.flow.Flow
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class MediaQueueBuilder(
    private val playbackSource: Playback,
    private val tvSource: StalkerTvStreamSource,
    private val entity: VodContentEntity,
    private val seasonResult: TMDbRetriever.Result2<SeasonDetailResponse>?,
) {

    fun build(episodeNumber: String): Playback {
        val streamInfo = playbackSource.streamInfo
        // Example: "7" gives id 7 and name "Episode 7". Non-numeric input makes `toInt` throw
        // before anything is built.
        val episodeId = episodeNumber.toInt()
        val episodeName = "Episode " + episodeNumber
        val optionHelper = StreamHelperFactory.createOptionHelper(streamInfo)
        // `tvSource.entity!!` throws if the TV source has no entity yet.
        val historyHelper = StreamHelperFactory.createStalkerTvHistoryHelper(streamInfo, tvSource.entity!!, entity, episodeId)

        val episode = Playback(
            playbackSource,
            episodeNumber,
            episodeId,
            episodeName,
            "",
            "",
            optionHelper,
            historyHelper,
        )

        seasonResult?.let { episode.applyExternalEpisode(it) }

        episode.action = Playback.PlaybackAction.ActionPlaybackToUri(
            QueueUrlProvider(tvSource, episode, entity)
        )

        return episode
    }

    /**
     * Each invoke builds a new producer flow, so every collection sends its own play-url request.
     */
    private class QueueUrlProvider(
        private val tvSource: StalkerTvStreamSource,
        private val playbackSource: Playback,
        private val entity: VodContentEntity,
    ) : () -> Flow<String> {
        override fun invoke(): Flow<String> {
            // A null command is passed on as an empty string rather than null.
            val stkCmd = entity.stkCmd ?: ""
            return FlowBuilders.producerFlow(PlaybackUriCoroutine(playbackSource, tvSource, stkCmd))
        }
    }
}
