package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundOpacitySaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionBackgroundOpacity values. */
    override suspend fun invoke(p1: Any?) {
        invoke(p1 as CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity)
    }

    /**
     * Only the opacity's id is stored as an Int, not the opacity object itself.
     */
    operator fun invoke(event: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity){
        Preferences.setIntPref(event.opacity.id,
            "pref_settings_player_caption_background_opacity"
        )
    }
}
