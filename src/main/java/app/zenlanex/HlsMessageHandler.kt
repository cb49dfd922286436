/*
 * Reacts only to messages whose what equals the fragment's refreshMessageWhat: it sets
 * playbackMode to 2 and restarts playback. All other messages are ignored.
 */
package app.zenlanex

import android.os.Handler
import android.os.Looper
import android.os.Message

class HlsMessageHandler(
    private val fragment: ZenlaNexStkHlsFragment,
    looper: Looper,
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == fragment.refreshMessageWhat) {
            fragment.playbackMode = 2
            fragment.restartPlay()
        }
    }
}
