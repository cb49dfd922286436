package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class FontFamilySaver : suspend (Any?) -> Unit {
    /** Called for each action of the chain, which carries only SetCaptionFontFamily values. */
    override suspend fun invoke(action: Any?) {
        save(action as CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily)
    }

    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily) {
        // Persists only the font family's id; setIntPref takes the value before the key.
        Preferences.setIntPref(action.fontFamily.id, "pref_settings_player_caption_font_family")
    }
}
