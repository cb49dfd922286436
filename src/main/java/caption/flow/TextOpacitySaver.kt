package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class TextOpacitySaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionTextOpacity values. */
    override suspend fun invoke(action: Any?) {
        save(action as CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity)
    }

    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity) {
        // Stores the opacity's id rather than the opacity itself; value precedes key.
        Preferences.setIntPref(action.opacity.id, "pref_settings_player_caption_text_opacity")
    }
}
