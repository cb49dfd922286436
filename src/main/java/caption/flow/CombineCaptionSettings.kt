package caption.flow

import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

/**
 * Builds one CustomSetting from the latest action of each of the eight caption kinds.
 */
internal class CombineCaptionSettings {
    /**
     * Each field is taken by the argument's type, not its name. The arguments are passed in this
     * order: font family, text color, text opacity, edge type, edge color, show-background,
     * background color, background opacity.
     */
    operator fun invoke(
        presetEvent: CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily,
        sizeEvent: CaptionSettingViewModel.CaptionAction.SetCaptionTextColor,
        fontEvent: CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity,
        edgeTypeEvent: CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType,
        edgeColorEvent: CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor,
        shadowEvent: CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground,
        backgroundColorEvent: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor,
        backgroundOpacityEvent: CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity
    ): CaptionSettingViewModel.CustomSetting =
        CaptionSettingViewModel.CustomSetting(
            presetEvent.fontFamily,
            sizeEvent.color,
            fontEvent.opacity,
            edgeTypeEvent.edgeType,
            edgeColorEvent.color,
            shadowEvent.shown,
            backgroundColorEvent.color,
            backgroundOpacityEvent.opacity
        )
}
