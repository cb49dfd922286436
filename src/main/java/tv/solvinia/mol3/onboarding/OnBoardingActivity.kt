/*
 * Starts onboarding by choosing what fills fragment_container. It shows a read-only EULA when the
 * intent asks to read it, the EULA for acceptance when the stored preference is 0, and the
 * onboarding flow when it is 1. Acceptance comes back through onEulaAccepted. showOnBoarding then
 * either hands off to the content manager and closes, when an installer config already exists, or
 * shows OnBoardingFragment and asks for notification permission on Android 13 and later. Key
 * events reach the current fragment before the activity.
 */
package tv.solvinia.mol3.onboarding

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.commit
import app.config.installer.InstallerManager
import app.di.BaseActivity
import app.di.KeyDispatcher
import app.listeners.EulaFragment
import app.listeners.OnBoardingFragment
import app.permissions.RequestMultiplePermissionsContract
import app.prefs.Preferences
import app.screen.AppUtils
import tv.solvinia.mol3.real3.R

class OnBoardingActivity : BaseActivity() {

    // On Android 13+ NotificationService shows and stores events only with POST_NOTIFICATIONS;
    // the onboarding screen asks for it. A refusal changes nothing else.
    private val notificationPermission = registerForActivityResult(RequestMultiplePermissionsContract()) {}

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The first visible fragment that filterFragments returns gets the key first if it
        // implements KeyDispatcher. If it returns true the key is consumed; otherwise normal
        // dispatch runs.
        val fragment = filterFragments(visibleOnly = true, molmOnly = false, firstOnly = true).firstOrNull()
        if (fragment is KeyDispatcher && fragment.dispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Back closes the whole activity instead of taking the default back handling.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        // set theme background
        findViewById<View>(R.id.container_activity_onboarding).background =
            AppUtils.getThemeBackground(this)

        when {
            intent.getBooleanExtra("read_eula", false) -> {
                supportFragmentManager.run {
                    commit {
                        replace(R.id.fragment_container, EulaFragment(viewOnly = true))
                    }
                }
            }

            else -> {
                // 0: EULA not accepted yet, 1: accepted
                when (Preferences.getIntPref(0, "pref_onboarding_eura")) {
                    1 -> {
                        showOnBoarding()
                    }

                    0 -> {
                        supportFragmentManager.run {
                            commit {
                                replace(R.id.fragment_container, EulaFragment(viewOnly = false))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the EULA screen once the EULA is accepted: onboarding goes on.
     */
    fun onEulaAccepted() {
        showOnBoarding()
    }

    fun showOnBoarding() {
        if (InstallerManager.configExists) {
            AppUtils.startContentManager(this, 5)
            finish()
        } else {
            supportFragmentManager.commit {
                replace(R.id.fragment_container, OnBoardingFragment())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermission.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
    }
}
