/*
 * Handles the exit confirmation buttons. Mode 0 returns to the agreement through the owner's
 * showEulaFragment, and any other mode kills the app via MyTvOnlineApp.killSelf.
 */
package app.listeners

import android.view.View
import tv.solvinia.mol3.MyTvOnlineApp

internal class ExitButtonListener(
    private val owner: EulaExitFragment, private val action: Int
) : View.OnClickListener {
    companion object {
        private const val MODE_EULA = 0
    }

    override fun onClick(v: View) {
        when (action) {
            MODE_EULA -> {
                owner.showEulaFragment()
            }

            else -> {
                MyTvOnlineApp.killSelf(owner.requireActivity())
            }
        }
    }
}
