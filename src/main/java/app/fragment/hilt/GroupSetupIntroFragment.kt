/*
 * Shows the group setup intro screen for a server, with a single button that takes focus and sends
 * its clicks to a shared dispatcher.
 */
package app.fragment.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.live.group.Server
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import activity.Selectable
import tv.solvinia.mol3.real3.R

class GroupSetupIntroFragment(val server: Server) : Fragment(), Selectable {
    override fun isEnabled(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.fragment_group_setup_intro, container, false)
        val button = rootView.findViewById<Button>(R.id.button_group_setup_wizard_intro)
        // Focus is requested while the view is built, so a remote control lands on the button when
        // the screen appears.
        button.requestFocus()
        // Clicks go to ClickDispatcher with this fragment and code 13, and that class decides what
        // the code triggers.
        button.setOnClickListener(ClickDispatcher(this, 13))
        return rootView
    }

    override fun onStart() {
        super.onStart()
        Logger2.logInfo("GroupSetupIntroFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.logInfo("GroupSetupIntroFragment", "onStop")
    }

    companion object {
        const val MODE = 0
    }
}
