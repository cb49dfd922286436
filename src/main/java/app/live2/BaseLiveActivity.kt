/*
 * Gates the start of automatic frame-rate handling for live playback on two flags. afrReady is set
 * when a ConfigProvider fragment stops or a channel change is reported. afrOnceReady is held while
 * an ExtendedConfigProvider fragment is started. isAfrReadyToStart clears the flags it checks, so
 * each readiness event permits one start. The channel listener is registered with LiveManager only
 * between onStart and onStop.
 */
package app.live2

import afr.AfrActivity
import afr.ConfigProvider
import afr.ExtendedConfigProvider
import afr.FrameRateSource
import androidx.fragment.app.Fragment
import app.live3.ChannelChangeListener
import app.live3.LiveManager
import app.screen.Logger2
import channel.group.Group
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import tv.solvinia.mol3.live.channel.Channel

abstract class BaseLiveActivity : AfrActivity() {

    private var afrReady = false
    private var afrOnceReady = false

    private val afrListener = AfrStateListener()

    final override fun createFrameRateSource(): FrameRateSource {
        return LiveManager.instance.frameRateGetter
    }

    final override fun createRenderTarget(): AfrSection {
        return AfrSection.LIVE
    }

    final override fun onFragmentStarted(f: Fragment) {
        if (f is ExtendedConfigProvider) {
            afrOnceReady = true
        }
    }

    /**
     * Both checks run, so a fragment of both types clears afrOnceReady and sets afrReady in one
     * call.
     */
    final override fun onFragmentStopped(f: Fragment) {
        if (f is ExtendedConfigProvider) {
            afrOnceReady = false
        }
        if (f is ConfigProvider) {
            Logger2.logInfo(TAG, "onPostFragmentStopped - IAfrFragment")
            afrReady = true
        }
    }

    fun isAfrReadyToStart(fragment: Fragment?): Boolean {
        Logger2.logInfo(TAG, "isAfrReadyToStart - mIsAfrOnceReady : $afrOnceReady, mIsAfrReady : $afrReady")
        // ExtendedConfigProvider is tested first, so a fragment of both types needs both flags
        // set.
        if (fragment is ExtendedConfigProvider) {
            if (afrOnceReady && afrReady) {
                afrReady = false
                afrOnceReady = false
                return true
            }
        } else if (fragment is ConfigProvider) {
            if (afrReady) {
                afrReady = false
                return true
            }
        } else {
            Logger2.logInfo(TAG, "isAfrReadyToStart - not ready")
        }
        return false
    }

    override fun onStart() {
        super.onStart()
        val listeners = LiveManager.instance.streamListeners
        // The contains check keeps a repeated onStart from adding the listener twice.
        if (!listeners.contains(afrListener)) {
            listeners.add(afrListener)
        }
    }

    override fun onStop() {
        super.onStop()
        LiveManager.instance.streamListeners.remove(afrListener)
    }

    private inner class AfrStateListener : ChannelChangeListener {

        /**
         * A reset blocks any start until the next channel change sets afrReady again.
         */
        override fun onChannelReset() {
            afrReady = false
            afrManager.reset()
        }

        override fun onChannelChanged(prev: Channel?, group: Group?, channel: Channel?) {
            afrReady = true
        }
    }

    private companion object {
        const val TAG = "LiveAfrActivity"
    }
}
