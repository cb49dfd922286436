/*
 * Emits the stored caption edge type once as a SetCaptionEdgeType action, read at the moment the
 * block runs.
 */
package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionEdgeTypeFlow : suspend FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType>){
        // A flow built on this emits exactly one item and then completes.
        collector.emit(
            CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType(PrefBackup.Settings2.getCaptionEdgeType())
        )
    }
}
