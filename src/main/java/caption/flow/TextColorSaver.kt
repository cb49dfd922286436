package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

class TextColorSaver {
    fun save(action: CaptionSettingViewModel.CaptionAction.SetCaptionTextColor) {
        // Only the color's id is stored; the id argument precedes the key.
        Preferences.setIntPref(action.color.id, "pref_settings_player_caption_text_color")
    }
}
