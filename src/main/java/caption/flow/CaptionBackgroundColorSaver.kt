package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundColorSaver{
    /**
     * Only the color's id is stored as an Int, not the color object itself.
     */
    operator fun invoke(event: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor){
        Preferences.setIntPref(event.color.id,
            "pref_settings_player_caption_background_color"
        )
    }
}
