package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionEdgeColorSaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionEdgeColor values. */
    override suspend fun invoke(p1: Any?) {
        invoke(p1 as CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor)
    }

    /**
     * Only the color's id is stored as an Int, not the color object itself.
     */
    operator fun invoke(event: CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor){
        Preferences.setIntPref(event.color.id,
            "pref_settings_player_caption_edge_color"
        )
    }
}
