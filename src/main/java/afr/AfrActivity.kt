package afr

import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.view.Surface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di.BaseActivity
import app.prefs2.PrefBackup.Settings2.AfrSettings.AfrSection
import app.screen.Logger2
import app.tasks.DispatchTask

/**
 * Base of the player screens that follow the content's frame rate on the display (AFR). On
 * Android 11 and later the rate is asked for through the video surface, before that through the
 * device's display-mode service. Each state change is handed to the attached fragments that show
 * an AfrView, as long as AFR is enabled for this screen's section.
 */
abstract class AfrActivity : BaseActivity() {

    /** Where the content's frame rate is read from. */
    abstract fun createFrameRateSource(): FrameRateSource

    /** The settings section (live, vod, series) whose AFR switch applies here. */
    abstract fun createRenderTarget(): AfrSection

    /** The video surface, for the display frame-rate request; none by default. */
    open fun createSurface(): Surface? = null

    open fun onFragmentStarted(f: Fragment) {}

    open fun onFragmentStopped(f: Fragment) {}

    @get:JvmName("frameRateManager")
    val afrManager: FrameRateManager by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DisplayFrameRateManager(
                getSystemService(DisplayManager::class.java),
                { createSurface() },
                createRenderTarget()
            )
        } else {
            LegacyFrameRateManager(createRenderTarget())
        }
    }

    fun getAfrManager(): FrameRateManager = afrManager

    /** True once the display has been set for the content's frame rate. */
    val isFrameRateReady: Boolean
        get() = afrManager.state.state == AfrState.STATE_ENABLED ||
                afrManager.state.state == AfrState.STATE_RUNNING

    private val stateListener = object : FrameRateManager.StateListener {
        override fun onStateChanged(state: AfrState) {
            window.decorView.post(DispatchTask(12, this@AfrActivity, state))
        }
    }

    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            this@AfrActivity.onFragmentStarted(f)
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            this@AfrActivity.onFragmentStopped(f)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        if (!afrManager.listeners.contains(stateListener)) {
            afrManager.listeners.add(stateListener)
        }
    }

    override fun onDestroy() {
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        afrManager.listeners.remove(stateListener)
        afrManager.release()
        super.onDestroy()
    }

    fun isAfrSettingEnabled(): Boolean = createRenderTarget().isEnabled()

    /** Every added fragment, child fragments included. */
    fun getAttachedFragments(): List<Fragment> {
        val result = ArrayList<Fragment>()
        fun collect(fm: FragmentManager) {
            for (fragment in fm.fragments) {
                if (fragment.isAdded) {
                    result.add(fragment)
                    collect(fragment.childFragmentManager)
                }
            }
        }
        collect(supportFragmentManager)
        return result
    }

    /** Sets the display for a known content frame rate. */
    fun startAfr(frameRate: Double) {
        Logger2.logInfo(TAG, "startAfr - $frameRate")
        afrManager.setFrameRate(frameRate)
    }

    fun startAfr(frameRate: Float) = startAfr(frameRate.toDouble())

    /** Reads the frame rate from createFrameRateSource() and then sets the display. */
    fun startAfrWithSource() {
        Logger2.logInfo(TAG, "startAfrWithSource")
        afrManager.requestFrameRate(createFrameRateSource())
    }

    companion object {
        private const val TAG = "AfrActivity"

        /**
         * Shows the state on the provider's AfrView: the AFR icon while the display follows the
         * content, with the frame-rate icon when the display rate was found; hidden otherwise.
         */
        @JvmStatic
        fun applyAfrState(activity: AfrActivity, provider: ConfigProvider, state: AfrState, animate: Boolean) {
            val view = provider.getConfig() ?: return
            val active = state.state == AfrState.STATE_ENABLED || state.state == AfrState.STATE_RUNNING
            Logger2.logInfo(TAG, "applyAfrState - $state on ${activity.javaClass.simpleName}")
            view.setVisible(active)
            view.afrFrameRateIconView.visibility =
                if (active && state.convertedRate > 0.0) View.VISIBLE else View.GONE
            if (active && animate) {
                view.afrIconView.alpha = 0f
                view.afrIconView.animate().alpha(1f).setDuration(300L).start()
            }
        }
    }
}
