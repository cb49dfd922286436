package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class TextColorSaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionTextColor values. */
    override suspend fun invoke(action: Any?) {
        save(action as CaptionSettingViewModel.CaptionAction.SetCaptionTextColor)
    }

    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionTextColor) {
        // Only the color's id is stored; the id argument precedes the key.
        Preferences.setIntPref(action.color.id, "pref_settings_player_caption_text_color")
    }
}
