package app.login

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.live.group.Server
import app.live2.ChannelListSource
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat

/**
 * Add form for a new portal: an Xtream account (URL, user and password) or a Stalker portal
 * (URL and this device's MAC). Confirming builds the portal from the fields and hands it on to
 * the connect screen.
 */
class DebugAddServerFragment(autoFocus: Boolean) : AbstractAddPortalFragment(autoFocus, null) {

    private lateinit var connectButton: Button

    /**
     * The device values (MAC, serial, device ids, user agents) the new portal is registered with;
     * the advanced options edit this same object.
     */
    override val portalData: DeviceInfo = DeviceInfo()

    override val serverRepository: ChannelListSource
        get() = portalData

    override fun bindLayout(inflater: LayoutInflater, itemLayout: CustomLinearLayoutCompat) {
        inflater.inflate(R.layout.layout_edit_server_buttons, buttonContainer)
        connectButton = buttonContainer.findViewById(R.id.button_edit_server_update)
        val cancelButton: Button = buttonContainer.findViewById(R.id.button_edit_server_cancel)
        bindButtons(connectButton, cancelButton)
        // The tabs above the form close it, so the add form has only its confirm button.
        cancelButton.visibility = View.GONE
    }

    /**
     * A new portal built from the fields on each call. Its id is -1, which no stored server has,
     * so the connect screen registers it. The credentials count only while the login switch
     * shows them.
     */
    override fun getServer(): Server {
        val loginRequired = userIdLayout.visibility == View.VISIBLE
        val deviceIds = ArrayList(portalData.addresses ?: arrayListOf())
        return PtServer(
            PtServer.ServerConfig(
                NEW_SERVER_ID,
                PORTAL_SERVER_TYPE,
                serverNameLayout.text,
                UrlNormalizer.normalize(urlLayout.text),
                epgModeLayout.epgMode,
                epgOffsetLayout.offsetMs,
                0,
                true,
                if (loginRequired) userIdLayout.text else "",
                if (loginRequired) userPwdLayout.text else "",
                portalData.macAddress,
                portalData.serial,
                deviceIds,
                portalData.userAgent,
                portalData.stbUserAgent,
                "",
                "",
                "",
                false,
                loginRequired,
                epgUpdateIntervalLayout.intervalMs,
            )
        )
    }

    override fun onApplyServer(info: Server) {
        startConnectProgress(info)
    }

    override val leftFocusView: View?
        get() = null

    override val rightFocusView: View?
        get() = null

    companion object {
        private const val NEW_SERVER_ID = -1
        private const val PORTAL_SERVER_TYPE = 2
    }
}
