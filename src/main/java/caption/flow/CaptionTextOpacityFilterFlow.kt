/*
 * Narrows a MutableSharedFlow of caption actions to SetCaptionTextOpacity ones: collecting wraps
 * the caller's collector in a nested collector that forwards only that action type.
 */
package caption.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class CaptionTextOpacityFilterFlow(other: MutableSharedFlow<*>) : Flow<Any?> {

    val other: Flow<Any?> = other

    /**
     * A shared flow never completes, so this suspends until the collecting coroutine is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        other.collect(CaptionTextOpacityFilterCollector(collector))
    }

    class CaptionTextOpacityFilterCollector<T>(val other: FlowCollector<T>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            if (value is CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity) {
                other.emit(value)
            }
        }
    }
}
