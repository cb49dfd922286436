/*
 * Emits one caption action into the given shared flow, suspending while emit waits for buffer
 * space.
 */
package tv.solvinia.mol3.setting.caption

import kotlinx.coroutines.flow.MutableSharedFlow

suspend fun collectCaptionSetting(
    flow: MutableSharedFlow<CaptionSettingViewModel.CaptionAction>,
    action: CaptionSettingViewModel.CaptionAction,
) {
    flow.emit(action)
}
