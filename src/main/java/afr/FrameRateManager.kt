/*
 * Base class that turns a content frame rate into a display refresh rate and broadcasts the
 * resulting state. requestFrameRate hands the source to a FrameRateRequester that polls on its own
 * thread. Results come back through requesterListener, are posted to the main thread and go
 * through setFrameRate, which calls the subclass's buildState. Each change replaces state and
 * notifies every StateListener. stop clears pending work and returns to idle, and release also
 * quits the requester thread.
 */
package afr

import android.os.Handler
import android.os.Looper
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import app.screen.Logger2
import app.util.AppHelpers
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.floor

abstract class FrameRateManager(private val module: AfrSection) {
    var state = AfrState()
        protected set
    private val defaultSettings = DefaultFrameRateSettings()
    val listeners = CopyOnWriteArrayList<StateListener>()
    private val requester = FrameRateRequester()
    /**
     * Lazy, so no main-thread Handler is created until a subclass or a callback first uses it.
     */
    protected val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The requester calls back on its own handler thread. Rate updates and failures are posted to
     * the main thread.
     */
    private val requesterListener = object: FrameRateRequester.FrameRateListener {
        override fun onFrameRateUpdated(frameRate: Double) {
            Logger2.logInfo("AfrManager", "onFrameRateUpdated: $frameRate")
            mainHandler.post {
                setFrameRate(frameRate)
            }
        }

        override fun onFailed() {
            Logger2.logInfo("AfrManager", "failed to get frame rate")
            mainHandler.post {
                updateState(AfrState.STATE_FAILED_TO_GET_FRAME_RATE)
            }
        }
    }

    /**
     * Inside apply, listeners resolves to the requester's list, not this class's StateListener
     * list; the contains check prevents a duplicate entry.
     */
    init {
        requester.apply {
            if (!listeners.contains(requesterListener)) {
                listeners.add(requesterListener)
            }
        }
    }

    /**
     * Builds a fresh AfrState with only the code, so the rates and the format flag fall back to
     * their defaults.
     */
    protected fun updateState(newState: Int) {
        state = AfrState(newState)
        for (listener in listeners) {
            listener.onStateChanged(state)
        }
    }

    abstract fun setEnabled(enabled: Boolean)
    abstract fun isSupported(): Boolean
    abstract fun buildState(frameRate: Double): AfrState

    protected fun findSupportedRate(frameRate: Double): Double {
        val frameRates = ArrayList<Double>()
        val displayModes = AfrBinder.getDisplayModes()

        // Only outputs whose first parsed field matches the current mode's first field are kept; a
        // null service throws here.
        AfrBinder.service!!.systemEnableVideoOutput.forEach {
            val modes = AfrBinder.parseDisplayModes(it)
            if (modes[0] == displayModes[0]) {
                val v = modes[1].toDouble()
                var frameRate2 = 0.0
                // The output's second field is matched by floor in array order, so 60 gives 60.0,
                // 59 gives 59.94 and 23 gives 23.976. An unmatched value is logged and skipped.
                for (rate in FrameRateManager.frameRates) {
                    if (floor(rate) == v) {
                        frameRate2 = rate
                        break
                    }
                }
                if (frameRate2 > 0.0) {
                    frameRates.add(frameRate2)
                }
                else {
                    Logger2.logInfo("AfrBinder", "getSupportedFrameRates - invalid frameRate: ${modes[1]} / $frameRate2")
                }
            }
        }
        AppHelpers.logDebug("AfrBinder", "getSupportedFrameRates - ret: $frameRates")

        // candidate display rates for the content frame rate, in order of preference
        val ret = ArrayList<Double>()
        when (frameRate) {
            25.0 -> {
                ret.add(50.0)
                ret.add(25.0)
            }
            30.0 -> {
                ret.add(60.0)
                ret.add(30.0)
            }
            24.0 -> ret.add(24.0)
            50.0 -> ret.add(50.0)
            60.0 -> ret.add(60.0)
            23.976 -> {
                ret.add(23.976)
                ret.add(24.0)
            }
            29.97 -> {
                ret.add(59.94)
                ret.add(60.0)
                ret.add(29.97)
                ret.add(30.0)
            }
            59.94 -> {
                ret.add(59.94)
                ret.add(60.0)
            }
        }
        
        Logger2.logInfo("Afr_Policy", "convertFrameRate - frameRate: $frameRate, ret: $ret")
        // Example: with supported [60.0, 50.0], content at 29.97 tries 59.94, then 60.0, and
        // returns 60.0. Content at 24.0 finds no candidate and returns 0.0.
        ret.forEach {
            if (frameRates.contains(it))
                return it
        }
        
        return 0.0
    }

    fun setFrameRate(frameRate: Double) {
        // Unknown rates become STATE_FAILED. While the AFR section is disabled, the display is
        // left alone and the state records ENABLED with only the requested rate.
        if (frameRates.any { it == frameRate }) {
            state = if (module.isEnabled()) buildState(frameRate) else AfrState(AfrState.STATE_ENABLED, frameRate)
            for (listener in listeners) {
                listener.onStateChanged(state)
            }
        }
        else {
            updateState(AfrState.STATE_FAILED)
        }
    }

    open fun release() {
        Logger2.logInfo("AfrManager", "release")
        requester.listeners.remove(requesterListener)
        if (state.state != AfrState.STATE_IDLE)
            stop()
        listeners.clear()
        // The requester's handler is lazy, so this starts its thread first if no request was ever
        // made, then ends it.
        requester.handler.looper.quitSafely()
    }

    /** Asks the source for its frame rate; the display follows once it is known. */
    fun requestFrameRate(source: FrameRateSource) {
        requester.start(source)
    }

    fun disable() {
        setEnabled(false)
    }

    /** Drops any pending request and goes back to idle. */
    fun reset() {
        stop()
    }

    /**
     * Dropping both queues discards a pending poll and any result not yet applied before listeners
     * see IDLE.
     */
    fun stop() {
        Logger2.logInfo("AfrManager", "stop")
        requester.handler.removeCallbacksAndMessages(null)

        mainHandler.removeCallbacksAndMessages(null)
        updateState(AfrState.STATE_IDLE)
    }


    interface StateListener {
        fun onStateChanged(state: AfrState)
    }

    companion object {
        val frameRates = doubleArrayOf(60.0, 59.94, 50.0, 30.0, 29.97, 25.0, 24.0, 23.976)
        val frameRateNames = arrayOf("60.0", "59.94", "50.0", "30.0", "29.97", "25.0", "24.0", "23.976")
    }
}
