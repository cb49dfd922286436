package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundColorSaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionBackgroundColor values. */
    override suspend fun invoke(p1: Any?) {
        invoke(p1 as CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor)
    }

    /**
     * Only the color's id is stored as an Int, not the color object itself.
     */
    operator fun invoke(event: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor){
        Preferences.setIntPref(event.color.id,
            "pref_settings_player_caption_background_color"
        )
    }
}
