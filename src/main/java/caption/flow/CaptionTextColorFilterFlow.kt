/*
 * Narrows a MutableSharedFlow of caption actions to SetCaptionTextColor ones: collecting wraps the
 * caller's collector in a nested collector that forwards only that action type.
 */
package caption.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class CaptionTextColorFilterFlow(other: MutableSharedFlow<*>) : Flow<Any?> {

    val other: Flow<Any?> = other

    override suspend fun collect(collector: FlowCollector<Any?>) {
        other.collect(CaptionTextColorFilterCollector(collector))
    }

    class CaptionTextColorFilterCollector<T>(val other: FlowCollector<T>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Every other action, and any null value, is dropped without error or notice.
            if (value is CaptionSettingViewModel.CaptionAction.SetCaptionTextColor) {
                other.emit(value)
            }
        }
    }
}
