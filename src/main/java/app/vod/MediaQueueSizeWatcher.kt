package app.vod

import h1.m0
import h1.q_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import o6.m
import o6.s
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment

class MediaQueueSizeWatcher(
    private val fragment: PlaybackFragment
) {

    suspend fun subscribe() {
        MappedFlow(fragment.adapter.c)
            .s()
            .m {
                // Acts only when the state check is true and b().a() exceeds one; a count of zero
                // or one does nothing.
                if (it && fragment.adapter.b().a() > 1) {
                    fragment.onQueueLoaded(fragment.adapter)
                }
            }
    }

    // Emits whether each load state's `a` is an m0.c_2
    private class MappedFlow(
        private val flow: Flow<q_2>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(StateFlowMapper(collector))
        }

        class StateFlowMapper(
            private val collector: FlowCollector<Boolean>
        ) : FlowCollector<q_2> {
            override suspend fun emit(value: q_2) {
                // True only when a is an m0.c_2; any other value, including null, gives false.
                collector.emit(value.a is m0.c_2)
            }
        }
    }
}
