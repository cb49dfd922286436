/*
 * Takes a playback, pulls the flow-producing work out of its to-URI action, and forwards every
 * value that flow emits to the given collector.
 */
package app.filter

import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class FlatMapLatestCollector(
    private val flowCollector: FlowCollector<String?>,
    private val source: Any,
) {
    suspend fun collect() {
        // The cast throws ClassCastException if source is not a Playback, and any action other
        // than ActionPlaybackToUri throws NoWhenBranchMatchedException.
        val work = (source as Playback).let {
            val action = it.action
            if (action is Playback.PlaybackAction.ActionPlaybackToUri) {
                action.work
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
        // emitAll suspends until the flow returned by work completes.
        flowCollector.emitAll(work())
    }
}
