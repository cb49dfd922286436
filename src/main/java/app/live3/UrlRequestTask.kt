/*
 * Posted to the main looper by UrlNotifier.dispatch. It delivers a URL result to every listener
 * only while the channel is still the requester's lastChannel, and otherwise just logs the result
 * as stale.
 */
package app.live3

import app.util.AppHelpers
import tv.solvinia.mol3.live.channel.Channel

class UrlRequestTask(
    val requester: UrlRequester,
    val channel: Channel,
    val listener: UrlRequester.UrlNotifier,
    val url: String?,
    val from: String
) : Runnable {
    override fun run() {
        if (requester.lastChannel == channel) {
            for (l in listener.listeners) {
                // A null or empty URL means onReady; anything else means onUrl.
                if (url.isNullOrEmpty()) {
                    l.onReady(channel)
                } else {
                    l.onUrl(channel, url!!)
                }
            }

            return
        }

        val msg = "$from - invalid channel - $channel - last requested:${requester.lastChannel}"
        AppHelpers.logDebug(requester.tag, msg)
    }
}
