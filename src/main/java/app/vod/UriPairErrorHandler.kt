/*
 * Turns a failure in the URI flow into a UI error unless the playback provider takes care of it;
 * the uriPair argument is not used.
 */
package app.vod

import app.log.AppLog
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel

class UriPairErrorHandler(var model: PlaybackViewModel) {
    suspend operator fun invoke(uriPair: Any?, cause: Throwable) {
        // When handleError returns true, the error is only logged and the UI state is left as it
        // was.
        if (model.playbackProvider.handleError(cause)) {
            AppLog.logger.log("** onErrorOccurred. but handling on playback policy ** ")
            return
        }
        // The error wraps the current controller's type and a fixed code.
        model.uiPlaybackState.value =
                PlaybackViewModel.UiPlaybackState.Error(
                        PlaybackControllerException(
                                model.controller.value.controllerType,
                                1925,
                                null
                        )
                )
    }
}
