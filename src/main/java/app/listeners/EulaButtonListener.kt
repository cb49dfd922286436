/*
 * Handles the two EULA buttons. Mode 0 records acceptance in preferences and hands control to the
 * hosting onboarding activity. Any other mode replaces the container with the exit confirmation
 * screen.
 */
package app.listeners

import android.view.View
import androidx.fragment.app.commit
import app.prefs.Preferences
import tv.solvinia.mol3.onboarding.OnBoardingActivity
import tv.solvinia.mol3.real3.R

internal class EulaButtonListener(
    private val owner: EulaFragment, private val action: Int
) : View.OnClickListener {
    companion object {
        private const val MODE_ACCEPT = 0
    }

    override fun onClick(v: View) {

        when (action) {
            MODE_ACCEPT -> {
                Preferences.setIntPref(1, "pref_onboarding_eura")

                // The cast throws if this fragment is hosted by any activity other than
                // OnBoardingActivity.
                val onboardingActivity: OnBoardingActivity =
                    owner.requireActivity() as OnBoardingActivity
                onboardingActivity.onEulaAccepted()
            }

            else -> {
                owner.parentFragmentManager.commit {
                    replace(R.id.fragment_container, EulaExitFragment())
                }
            }
        }
    }
}
