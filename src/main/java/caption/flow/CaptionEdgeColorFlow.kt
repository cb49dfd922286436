/*
 * Emits the stored caption edge color once as a SetCaptionEdgeColor action; its type matches the
 * block a flow builder accepts.
 */
package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionEdgeColorFlow : suspend FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor>){
        // Only this one value is emitted, so a flow running this block completes right after it.
        collector.emit(
            CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor(PrefBackup.Settings2.getCaptionEdgeColor())
        )
    }

}
