/*
 * Emits one SetCaptionTextOpacity action per run, built from the text opacity PrefBackup.Settings2
 * returns. Its type matches a kotlinx flow builder block, so invoke just forwards to emit.
 */
package caption.flow

import app.prefs2.PrefBackup
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class TextOpacityEmitter : suspend FlowCollector<CaptionSettingViewModel.CaptionAction>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction>) {
        emit(collector)
    }

    suspend fun emit(collector: FlowCollector<CaptionSettingViewModel.CaptionAction>) {
        val action = CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity(
            PrefBackup.Settings2.getCaptionTextOpacity()
        )
        // Suspends until the downstream collector has finished handling this action.
        collector.emit(action)
    }
}
