package series.ui

import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History

/**
 * The saved history of this episode, or a History with no position, duration or record time (all
 * -1) when none is saved.
 */
internal suspend fun Episode.toHistory(): History =
    history.getHistory() ?: History(
        identifier,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        episodeName = episodeName ?: ""
    )
