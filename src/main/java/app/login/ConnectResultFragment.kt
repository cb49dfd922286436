/*
 * Shows the result of a connection: the server name, its channels through
 * ConnectResultChannelsContainer, and a Next button. The button's clicks go through
 * ClickDispatcher with this fragment, and onStart moves focus to it each time the screen starts.
 * isEnabled always returns true and has no side effects.
 */
package app.login

import activity.Selectable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.live.group.Server
import app.screen.Logger2
import app.ui.click2.ClickDispatcher
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.ConnectResultChannelsContainer

class ConnectResultFragment(val server: Server?) : Fragment(), Selectable {
    override fun isEnabled(): Boolean {
        return true
    }

    lateinit var channelsContainer: ConnectResultChannelsContainer
    lateinit var nextButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_connect_result,
            container, false
        )

        channelsContainer = rootView.findViewById(R.id.container_channels_connect_result)
        nextButton = rootView.findViewById(R.id.button_next_connect_result)

        val serverNameText =
            rootView.findViewById<View?>(R.id.server_name_connect_result) as TextView
        // The `!!` throws if the fragment was created with a null server.
        serverNameText.text = server!!.name
        channelsContainer.set(server)
        nextButton.setOnClickListener(ClickDispatcher(this, 18))
        return rootView
    }

    override fun onStart() {
        super.onStart()

        Logger2.logInfo(
            "ConnectResultFragment",
            "onStart"
        )
        nextButton.requestFocus()
    }

    override fun onStop() {
        super.onStop()

        Logger2.logInfo(
            "ConnectResultFragment",
            "onStop"
        )
    }
}
