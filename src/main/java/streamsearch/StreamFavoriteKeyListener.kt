/*
 * Suppresses the key-up that follows a handled long press on a stream card. On a long-press
 * ACTION_DOWN it asks the holder's onLongPress callback and stores the key code and the handled
 * flag on the holder. When the matching ACTION_UP arrives after a handled press, it clears that
 * record and consumes the event; every other event passes through unhandled.
 */
package streamsearch

import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.Presenter
import dashboard.content.DashboardContentPresenter
import logging.AppLog
import tv.solvinia.stream.model.Stream

class StreamFavoriteKeyListener(
    private val holder: Presenter.ViewHolder,
    private val stream: Stream,
    private val type: Int
) :
    View.OnKeyListener {

    override fun onKey(
        view: View,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        return when (type) {
            // Type 0 requires a StreamModuleViewHolder, and any other value casts to
            // DashboardContentPresenter.ViewHolder, so a mismatched type and holder pair throws
            // ClassCastException.
            0 -> {
                (holder as StreamModulePresenter.StreamModuleViewHolder).let {
                    if (event.action == KeyEvent.ACTION_DOWN && event.isLongPress) {
                        val isHandle = it.onLongPress(it, stream, keyCode)
                        it.lastLongPress = Pair(keyCode, isHandle)
                        isHandle
                    } else if (event.action == KeyEvent.ACTION_UP && it.lastLongPress?.let { p -> p.first == keyCode && p.second } == true) {
                        it.lastLongPress = null
                        AppLog.d("ignore FAVORITE ACTION_UP event. cause by this event already run")
                        true
                    } else {
                        false
                    }
                }
            }
            else -> {
                (holder as DashboardContentPresenter.ViewHolder).let {
                    if (event.action == KeyEvent.ACTION_DOWN && event.isLongPress) {
                        val isHandle = it.onLongPress(it, stream, keyCode)
                        it.pendingState = Pair(keyCode, isHandle)
                        isHandle
                    } else if (event.action == KeyEvent.ACTION_UP && it.pendingState?.let { p -> p.first == keyCode && p.second } == true) {
                        it.pendingState = null
                        AppLog.d("ignore FAVORITE ACTION_UP event. cause by this event already run")
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }
}
