package caption.flow

import app.prefs.Preferences
import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

internal class CaptionBackgroundOpacitySaver  {
    /**
     * Only the opacity's id is stored as an Int, not the opacity object itself.
     */
    operator fun invoke(event: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity){
        Preferences.setIntPref(event.opacity.id,
            "pref_settings_player_caption_background_opacity"
        )
    }
}
