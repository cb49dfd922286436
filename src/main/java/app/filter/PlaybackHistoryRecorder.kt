/*
 * Saves a history entry for a playback, combining its stream info and its season and episode
 * numbers with the given position, duration and record time.
 */
package app.filter

import tv.solvinia.stream.model.History

class PlaybackHistoryRecorder(
    private val playback: Playback,
    private val position: Long,
    private val duration: Long,
    private val timestamp: Long,
) {
    suspend fun record(): Unit? {
        // A null result means no history helper was set and nothing was saved; Unit means the save
        // was issued.
        val helper = playback.historyHelper ?: return null
        helper.saveHistory(
            History(
                identifier = playback.streamInfo,
                seasonNumber = playback.seasonNumber,
                episodeNumber = playback.episodeNumber,
                position = position,
                duration = duration,
                recordTime = timestamp,
            )
        )
        return Unit
    }
}
