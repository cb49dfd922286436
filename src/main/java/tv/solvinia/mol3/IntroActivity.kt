package tv.solvinia.mol3

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.di.IntroActionRunner
import app.screen.Logger2

/**
 * The launcher screen. It shows the splash while the app services come up, then hands the start
 * on: a deep link goes to SchemeLink, anything else starts MolService (ACTION_STARTED_BY_LIVE),
 * which opens the live screen (or onboarding on the first run) once the channels are loaded.
 *
 * The activity stays at the bottom of the task, so the screens opened over it pass
 * BaseActivity's check; when the user comes back to it, it closes.
 */
class IntroActivity : FragmentActivity() {

    /** Runs the start once the app services are ready. */
    inner class StartHandler : AppServices.ReadyCallback {
        @JvmField
        val outer: IntroActivity = this@IntroActivity

        override fun onReady() {
            Logger2.logInfo(TAG, "onReady")
            appServices?.callbacks?.remove(this)
            launchState = STATE_STARTED
            IntroActionRunner(this, 0).invoke()
        }
    }

    var splashView: SplashView? = null
    var appServices: AppServices? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.logInfo(TAG, "onCreate - ${intent?.action}")
        splashView = SplashView(this, null).also { setContentView(it) }
        // The progress bar shows only if the start takes longer than a moment.
        splashView?.postDelayed(androidx.activity.PostedAction(splashView!!, 17), PROGRESS_DELAY_MS)
        launchState = STATE_CREATED
        continueLaunch()
    }

    /**
     * Waits for the app services, then starts (StartHandler).
     */
    fun continueLaunch() {
        Logger2.logInfo(TAG, "continueLaunch - state: $launchState")
        launchState = STATE_WAITING
        val handler = StartHandler()
        // Made in any case: it registers the tuner's listeners and the provider content's resolver.
        val services = appServices ?: AppServices(applicationContext).also { appServices = it }
        if (AppServices.isAppServicesReady) {
            handler.onReady()
        } else {
            services.callbacks.add(handler)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the screens opened over it: the app closes.
        Logger2.logInfo(TAG, "onRestart - finish")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        appServices?.release()
        appServices = null
    }

    companion object {
        private const val TAG = "IntroActivity"
        private const val PROGRESS_DELAY_MS = 1000L

        const val STATE_NONE = 0
        const val STATE_CREATED = 1
        const val STATE_WAITING = 2
        const val STATE_STARTED = 3

        /** Where the last launch got to (STATE_*). */
        @JvmField
        var launchState: Int = STATE_NONE
    }
}
