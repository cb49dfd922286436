/*
 * Lets only SetCaptionShowBackground actions through from an upstream flow of mixed values,
 * passing them on unchanged and in upstream order.
 */
package caption.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionFilterFlowA (
    private val upstream:Flow<Any>
)
    :
    Flow<Any>{
    override suspend fun collect(collector: FlowCollector<Any>) {
        // Each collect of this flow starts a new collection of the upstream through a fresh
        // wrapping collector.
        upstream.collect(CaptionFilterCollectorA(collector))
    }

    internal class CaptionFilterCollectorA (
        private val collector:FlowCollector<Any>
    ) :FlowCollector<Any>
    {
        override suspend fun emit(value: Any) {
            // Values of any other type fall through the when without an else branch and are
            // dropped silently.
            when (value){
                is CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground ->{
                    collector.emit(value)
                }
            }
        }
    }
}
