/*
 * Shows the pin intro screen by restyling the shared group intro layout with a pin icon, pin
 * texts, a pin button and a visible skip button. The server is not stored in a field; it is looked
 * up from the id kept in the arguments on each access. Both buttons share one click listener
 * class, told apart by index 0 for pinning and 1 for skipping.
 */
package app.fragment.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.live.group.Server
import app.live3.LiveManager
import app.screen.Logger2
import activity.Selectable
import tv.solvinia.mol3.real3.R

/**
 * Intro screen that offers to pin groups or to skip straight to the setup success screen.
 */
class PinSetupIntroFragment() : Fragment(), Selectable {
    // Kept as its id in the arguments, so a fragment the system recreates finds the same server.
    val server: Server
        get() = LiveManager.instance.channelMgr.ottServers.getServer(requireArguments().getInt("server_id"))

    /**
     * Callers use this constructor. If the no-argument one is used without setting arguments,
     * reading server throws from requireArguments.
     */
    constructor(server: Server) : this() {
        arguments = bundleOf("server_id" to server.id)
    }

    override fun isEnabled(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_group_setup_intro, container, false)
        rootView.findViewById<ImageView>(R.id.image_group_setup_wizard_intro)
            .setImageResource(R.drawable.ic_round_pin)
        rootView.findViewById<TextView>(R.id.title_group_setup_wizard_intro).text =
            getString(R.string.title_pin_setup_wizard_intro)
        // The pin intro has no subtitle, so that view is removed from the layout rather than left
        // empty.
        rootView.findViewById<TextView>(R.id.sub_title_group_setup_wizard_intro).visibility = View.GONE
        rootView.findViewById<TextView>(R.id.desc_group_setup_wizard_intro).text =
            getString(R.string.desc_pin_setup_wizard_intro)

        val button = rootView.findViewById<Button>(R.id.button_group_setup_wizard_intro)
        button.requestFocus()
        button.text = getString(R.string.pin_groups)
        button.setOnClickListener(IntroButtonClickListener(this, 0))

        val skipButton = rootView.findViewById<Button>(R.id.button_pin_setup_wizard_intro)
        // The skip button is shown only on this screen, and index 1 sends it straight to the
        // success screen.
        skipButton.visibility = View.VISIBLE
        skipButton.setOnClickListener(IntroButtonClickListener(this, 1))

        return rootView
    }

    override fun onStart() {
        super.onStart()
        Logger2.logInfo("PinSetupIntroFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger2.logInfo("PinSetupIntroFragment", "onStop")
    }
}
