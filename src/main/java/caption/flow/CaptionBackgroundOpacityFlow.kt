/*
 * Emits the stored caption background opacity once as a SetCaptionBackgroundOpacity action; its
 * type matches the block a flow builder accepts.
 */
package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundOpacityFlow : suspend FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity>){
        // The value is read on each invoke, so a fresh collection picks up later changes.
        collector.emit(
            CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity(PrefBackup.Settings2.getCaptionBackgroundOpacity())
        )
    }
}
