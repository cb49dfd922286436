/*
 * Wraps an episode as a suspend function that ignores its scope and returns the episode's history.
 */
package app.filter

import kotlinx.coroutines.CoroutineScope
import tv.solvinia.stream.model.Episode

class EpisodeHistoryLambda(private val episode: Episode) : suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any?
        = episode.history.getHistory()
}
