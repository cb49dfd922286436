/*
 * Handles both buttons of the pin intro screen. Index 0 swaps in the pin setup screen, and any
 * other index swaps in the setup success screen. Each screen is pushed on the back stack under its
 * own tag, so Back returns to the intro.
 */
package app.fragment.hilt

import android.view.View
import androidx.fragment.app.commit
import tv.solvinia.mol3.real3.R

class IntroButtonClickListener(val owner: PinSetupIntroFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> owner.parentFragmentManager.commit {
                replace(
                    R.id.fragment_container, PinSetupFragment(owner.server), "PinSetupFragment"
                )
                addToBackStack("PinSetupFragment")
            }

            else -> owner.parentFragmentManager.commit {
                replace(
                    R.id.fragment_container,
                    GroupSetupSuccessFragment(owner.server),
                    "SetupSuccessFragment"
                )
                addToBackStack("SetupSuccessFragment")
            }
        }

    }
}
