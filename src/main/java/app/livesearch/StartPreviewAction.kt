/*
 * Starts a preview of one channel inside a search result item. It hooks the item's stop listener
 * to serverRegistry, shows the preview, and requests a preview URL whose result goes to the item's
 * URL listener.
 */
package app.livesearch

import app.alarm.ui.FocusChangeHandler
import app.live2.LiveViewMode
import app.live3.LiveManager
import app.live3.UrlRequester
import app.logging.Logger
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.universalsearch.ui.result.live.PreviewItemView

class StartPreviewAction(val view: PreviewItemView, val channel: Channel): () -> Unit {
    
    override fun invoke() {
        Logger.debug("ProgramItemView", "startPreview - $channel")
        val previewPlayer = LiveManager.instance.serverRegistry
        val listener = view.previewStopListener
        val listeners = previewPlayer.listeners
        // The contains check stops repeated previews of the same item from adding its stop
        // listener twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
        view.showPreview(true)
        val requester = UrlRequester("ProgramItemView", LiveViewMode.PREVIEW)
        requester.addListener(view.urlRequestListener)
        requester.start()
        requester.requestUrl(channel, 0L)
        view.urlRequester = requester
        view.setOnFocusChangeListener(FocusChangeHandler(view, 10))
    }
}
