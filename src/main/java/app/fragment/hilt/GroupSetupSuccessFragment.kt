/*
 * Final setup screen with two buttons, each handled by a NavClickListener: action 0 on the
 * go-to-live button and action 1 on the finish button. The server is kept so the listener can hand
 * it back to the server screen; start and stop are only logged.
 */
package app.fragment.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import activity.Selectable
import app.live.group.Server
import app.screen.Logger2
import tv.solvinia.mol3.real3.R

class GroupSetupSuccessFragment(server: Server)  : Fragment(), Selectable{
    val server = server
    override fun isEnabled(): Boolean = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(
            R.layout.fragment_group_setup_success, container, false
        )
        val gotoLiveButton = layout.findViewById<Button>(R.id.button_group_setup_success_goto_live)
        // Gives remote navigation an initial target on the go-to-live button.
        gotoLiveButton.requestFocus()
        gotoLiveButton.setOnClickListener(NavClickListener(this,0))

        layout.findViewById<Button>(R.id.button_group_setup_success_finish)
            .setOnClickListener(NavClickListener(this,1))

        return layout
    }

    override fun onStart() {
        super.onStart()
        Logger2.logInfo("SetupSuccessFragment", "onStart")
    }
    override fun onStop() {
        super.onStop()
        Logger2.logInfo("SetupSuccessFragment", "onStop")
    }
}
