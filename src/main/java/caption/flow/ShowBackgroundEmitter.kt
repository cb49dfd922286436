/*
 * Emits one SetCaptionShowBackground action per run, read from the same preference key that
 * ShowBackgroundSaver writes. Its type matches a kotlinx flow builder block, so invoke just
 * forwards to emit.
 */
package caption.flow

import app.prefs.Preferences
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class ShowBackgroundEmitter : suspend FlowCollector<CaptionSettingViewModel.CaptionAction>.() -> Unit {
    override suspend fun invoke(collector: FlowCollector<CaptionSettingViewModel.CaptionAction>) {
        emit(collector)
    }

    suspend fun emit(collector: FlowCollector<CaptionSettingViewModel.CaptionAction>) {
        val action = CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground(
            Preferences.getBooleanPref("pref_settings_player_caption_show_background", true)
        )
        // Suspends until the downstream collector has finished handling this action.
        collector.emit(action)
    }
}
