/*
 * Turns a Stalker VOD season into a SeasonItem. Its season detail is fetched up front, and it gets
 * a fetch action that loads episodes on demand. When the action runs, a callback flow registers an
 * episode listener, asks the season's server for episodes and removes the listener once the flow
 * closes. That flow is paired with the repository's season stream, which is built from the same
 * detail.
 */
package app.stalker.streamsource

import app.content.fetchSeasonDetail
import app.episode.EpisodeSource
import app.filter.SeasonItem
import app.log.AppLog
import app.mapper.callbackFlowOf
import season.SeasonHandler
import app.server2.StkServer
import app.vod.listener.VodEpisodeListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail

class SeasonBuildCoroutine(
    private val detail: Detail,
    private val repository: VodStreamSource,
) {
    suspend operator fun invoke(season: StkVodSeason): SeasonItem {
        val seasonItem = SeasonItem(detail, season.id, season.number, season.name, SeasonHandler())
        val seasonDetail = fetchSeasonDetail(
            repository.tmdbRetriever,
            seasonItem.sortOrder,
            seasonItem.seasonNumber,
            seasonItem
        )
        seasonItem.action = SeasonItem.SeasonAction.FetchAction {
            EpisodeSource(
                callbackFlowOf {
                    // Episodes reported for this season identifier are sent into the flow, and a
                    // reported error cancels the producer with that exception.
                    val listener = VodEpisodeListener(
                        seasonItem.identifier,
                        { _, episode, _, _ ->
                            trySend(episode)
                        },
                        { _, e ->
                            cancel(e)
                        }
                    )

                    // The listener is registered before the request is sent, so replies delivered
                    // to it while the request is in flight reach this flow.
                    repository.serverListener.registerListener(listener)

                    val server = repository.serverManager.getServer(seasonItem.identifier.serverId)
                    if (server != null) {
                        // Only an StkServer is asked for episodes. Any other server type cancels
                        // the flow.
                        if (server is StkServer) {
                            repository.serverApi.stkVodEpisode(
                                server,
                                seasonItem.identifier.categoryId,
                                seasonItem.identifier.streamId,
                                seasonItem.identifier.seasonId,
                                1
                            )
                        } else {
                            cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
                        }
                    } else {
                        // A missing server also cancels the flow. awaitClose still runs its block
                        // when cancelled, so the listener is removed in every case.
                        cancel("server must not be null")
                    }

                    // Keeps the producer open for listener callbacks until collection stops or the
                    // scope is cancelled.
                    awaitClose {
                        repository.serverListener.unregisterListener(listener)
                    }
                },
                repository.loadSeasonStream(detail, seasonItem, seasonDetail)
            )
        }

        AppLog.debug("** Season ${seasonItem.identifier} / ${seasonItem.airDate} / ${seasonItem.seasonName} created")
        return seasonItem
    }
}
