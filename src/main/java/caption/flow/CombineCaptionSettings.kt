/*
 * Builds one CustomSetting from eight caption actions. The untyped invoke casts each argument to a
 * fixed action type by position, and the typed invoke then copies one field from each into the
 * CustomSetting constructor in that same order.
 */
package caption.flow

import tv.solvinia.mol3.setting.caption.CaptionSettingViewModel

/**
 * Arguments must arrive in exactly the listed order, because a value in the wrong slot, or a null,
 * makes its cast throw, and then no setting is built.
 */
internal class CombineCaptionSettings : suspend (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any? {
    /** Called with the latest value of each chain, in the order listed below. */
    override suspend fun invoke(
        p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?, p7: Any?, p8: Any?
    ): Any? = invoke(
        p1 as CaptionSettingViewModel.CaptionAction.SetCaptionFontFamily,
        p2 as CaptionSettingViewModel.CaptionAction.SetCaptionTextColor,
        p3 as CaptionSettingViewModel.CaptionAction.SetCaptionTextOpacity,
        p4 as CaptionSettingViewModel.CaptionAction.SetCaptionEdgeType,
        p5 as CaptionSettingViewModel.CaptionAction.SetCaptionEdgeColor,
        p6 as CaptionSettingViewModel.CaptionAction.SetCaptionShowBackground,
        p7 as CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundColor,
        p8 as CaptionSettingViewModel.CaptionAction.SetCaptionBackgroundOpacity
    )

    /**
     * The field taken from each argument follows its action type, not its parameter name; for
     * example, sizeEvent supplies the text color and fontEvent the text opacity.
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
