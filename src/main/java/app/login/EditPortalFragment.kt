/*
 * Edit screen for an existing portal server, built on AbstractAddPortalFragment. When the fragment
 * is built it takes a DeviceInfo snapshot from the server and exposes it as portalData. canApply
 * compares the server with the form and that snapshot. onServerCommitted writes the URL,
 * credentials and device identity back, and onServerSaved writes the name, EPG settings and user
 * agents. The EPG mode controls are used only for StalkerServer instances.
 */
package app.login

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.live.group.GroupDisplayMode
import app.live.group.Server
import app.live.group.StalkerServer
import app.live2.ChannelListSource
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgMode

class EditPortalFragment(private val server: PtServer) : AbstractAddPortalFragment(false, server) {

    private lateinit var updateButton: Button
    private lateinit var cancelButton: Button
    /**
     * Built from the server's mac, serial number, first two device ids and two user agents through
     * DeviceInfo's own calls; deviceIds must hold at least two entries or indexing throws.
     * portalData returns this same instance, so values changed through it are what canApply
     * compares and what commit and save copy back.
     */
    private val initialState = DeviceInfo().apply {
        rename(server.mac)
        select(server.serialNumber)
        addresses = arrayListOf(server.deviceIds[0], server.deviceIds[1])
        deselect(server.playUserAgent)
        remove(server.apiUserAgent)
    }

    override fun getServer(): Server = server

    override fun bindLayout(
        inflater: LayoutInflater,
        container: CustomLinearLayoutCompat,
    ) {
        serverNameLayout.text = server.name
        urlLayout.text = server.url
        // Checked when either credential is non-empty or loginRequired is exactly true.
        loginReqLayout.setChecked(
            server.userId.isNotEmpty()
                    || server.userPassword.isNotEmpty()
                    || server.loginRequired == true)
        userIdLayout.text = server.userId
        userPwdLayout.text = server.userPassword

        // Only a StalkerServer shows the EPG mode selector; other portals hide it.
        if (server is StalkerServer) {
            epgModeLayout.setText(
                getString(ItemLayoutSelectorEpgMode.EpgModeResources.getLabelResId(server.epgMode)))
        } else {
            epgModeLayout.visibility = View.GONE
        }

        epgOffsetLayout.offsetMs = server.offsetTimeMs

        // The interval row appears only for servers with groups. For Stalker it is enabled only in
        // NORMAL mode; the listener follows later mode changes and the direct call covers the mode
        // shown at bind time.
        if (server.hasGroups()) {
            epgUpdateIntervalLayout.intervalMs = server.epgUpdateIntervalMs
            epgUpdateIntervalLayout.visibility = View.VISIBLE
            if (server is StalkerServer) {
                epgModeLayout.onEpgModeChanged = { epgMode ->
                    epgUpdateIntervalLayout.setContentEnabled(epgMode == GroupDisplayMode.NORMAL)
                }
                epgUpdateIntervalLayout.setContentEnabled(
                    epgModeLayout.epgMode == GroupDisplayMode.NORMAL)
            }
        }

        inflater.inflate(R.layout.layout_edit_server_buttons, buttonContainer)
        updateButton = buttonContainer.findViewById(R.id.button_edit_server_update)
        cancelButton = buttonContainer.findViewById(R.id.button_edit_server_cancel)
        bindButtons(updateButton, cancelButton)
    }

    /**
     * True when the URL, credentials, MAC, serial or either device id differs. Name, EPG mode,
     * offset and interval are not compared.
     */
    override fun canApply(server: Server): Boolean {
        return this.server.url != urlLayout.text ||
                this.server.userId != userIdLayout.text ||
                this.server.userPassword != userPwdLayout.text ||
                this.server.mac != initialState.macAddress ||
                this.server.serialNumber != initialState.serial ||
                this.server.deviceIds[0] != initialState.addresses[0] ||
                this.server.deviceIds[1] != initialState.addresses[1]
    }

    override fun onServerCommitted(server: Server) {
        (server as PtServer).apply {
            // Unlike the playlist screen, this always normalizes the URL, with no empty or "/"
            // check.
            url = UrlNormalizer.normalize(urlLayout.text)
            userId = userIdLayout.text
            userPassword = userPwdLayout.text
            rename(initialState.macAddress)
            select(initialState.serial)
            deviceIds[0] = initialState.addresses[0]
            deviceIds[1] = initialState.addresses[1]
        }
    }

    override fun onServerSaved(server: Server) {
        (server as PtServer).apply {
            name = serverNameLayout.text
            epgMode = epgModeLayout.epgMode
            offsetTimeMs = epgOffsetLayout.offsetMs
            epgUpdateIntervalMs = epgUpdateIntervalLayout.intervalMs

            // User agents are copied from the snapshot at save time, not at commit time.
            deselect(initialState.userAgent)
            remove(initialState.stbUserAgent)
        }
    }

    override val portalData: DeviceInfo
        get() = initialState

    override val serverRepository: ChannelListSource
        get() = server

    override val leftFocusView: View?
        get() = if (cancelButton.hasFocus()) updateButton else null

    override val rightFocusView: View?
        get() = if (updateButton.hasFocus()) cancelButton else null

    override fun onStart() {
        super.onStart()
        serverNameLayout.requestFocus()
    }
}
