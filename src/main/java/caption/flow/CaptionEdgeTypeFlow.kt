package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionEdgeTypeFlow {
    /**
     * Emits exactly one action, using the stored edge type read at the time of the call.
     */
    suspend operator fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType>){
        collector.emit(
            CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType(PrefBackup.Settings2.getCaptionEdgeType())
        )
    }
}
