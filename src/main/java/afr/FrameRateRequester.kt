/*
 * Polls a frame rate source on a dedicated handler thread and reports the result to listeners on
 * that same thread. Each start removes the current poller and posts a new one, so only the latest
 * source is polled.
 */
package afr

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.CopyOnWriteArrayList

class FrameRateRequester {
    private val thread = HandlerThread("HT_FrameRateRequester")
    val handler by lazy {
        thread.start()

        Handler(thread.looper)
    }

    inner class FrameRatePoller(private val source: FrameRateSource?) : Runnable {
        private var retryCount = 0

        override fun run() {
            // The initial poller built with a null source is only ever removed, never posted;
            // start always posts one with a real source.
            val frameRate = source!!.frameRate

            if (FrameRateManager.frameRates.any { it == frameRate }) {
                handler.post {
                    for (listener in listeners) {
                        listener.onFrameRateUpdated(frameRate)
                    }
                }
            }
            else {
                // Each miss reposts this runnable after 100 ms. Once more than 100 retries have
                // passed, about 10 s, the listeners get onFailed instead and polling stops.
                if (retryCount > 100) {
                    handler.post {
                        listeners.forEach {
                            it.onFailed()
                        }
                    }
                }
                else {
                    handler.postDelayed(this, 100)
                    ++ retryCount
                }
            }
        }
    }

    interface FrameRateListener {
        fun onFrameRateUpdated(frameRate: Double)
        fun onFailed()
    }

    private var poller = FrameRatePoller(null)

    /** Polls source every 100 ms, up to about 10 s, until it reports a known frame rate. */
    fun start(source: FrameRateSource) {
        handler.removeCallbacks(poller)
        poller = FrameRatePoller(source)
        handler.post(poller)
    }
    val listeners = CopyOnWriteArrayList<FrameRateListener>()
}
