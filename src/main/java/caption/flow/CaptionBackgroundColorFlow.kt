/*
 * Emits the stored caption background color once as a SetCaptionBackgroundColor action; its type
 * matches the block a flow builder accepts.
 */
package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundColorFlow : suspend FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor>){
        // The setting is read on each invoke, so every collection sees the current value.
        collector.emit(
            CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor(PrefBackup.Settings2.getCaptionBackgroundColor())
        )
    }
}
