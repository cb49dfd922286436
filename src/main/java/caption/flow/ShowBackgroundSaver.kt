package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class ShowBackgroundSaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionShowBackground values. */
    override suspend fun invoke(action: Any?) {
        save(action as CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground)
    }

    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground) {
        // The boolean setter takes the key first, unlike setIntPref in the other savers.
        Preferences.setBooleanPref("pref_settings_player_caption_show_background", action.shown)
    }
}
