package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class EdgeTypeSaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionEdgeType values. */
    override suspend fun invoke(action: Any?) {
        save(action as CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType)
    }

    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType) {
        // Stores only the edge type's id; the value comes before the key here.
        Preferences.setIntPref(action.edgeType.id, "pref_settings_player_caption_edge_type")
    }
}
