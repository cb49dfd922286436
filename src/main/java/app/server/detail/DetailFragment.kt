/*
 * Shows one server's details as a row of action buttons plus login, summary, settings and status
 * containers, all rebuilt from the current Server. onCreateView finds the views and attaches the
 * button listeners. onStart then calls setServer, which stores the server and runs updateButtons
 * and updateContainers to pick titles, icons and visibility from the server's enabled and
 * installer flags. Enable, disable and switch callbacks redraw only when their id matches the
 * shown server. When focus leaves this screen, it goes to the fallback view that the host
 * provides.
 */
package app.server.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.StartWithCodes

import app.server.InstallerHelpDialog
import app.server.ServerDetailHost
import app.server.ServerEnableFragment
import app.config.installer.InstallerManager
import app.live.group.GroupDisplayMode
import app.live.group.PlaylistServer
import app.live.group.Server
import app.live.group.StalkerServer
import app.screen.Logger2
import activity.Selectable
import epg2.EpgCache
import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.CustomImageButton
import tv.solvinia.mol3.register.server.detail.LoginDetailContainer
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout
import tv.solvinia.mol3.register.server.detail.SettingsContainer
import tv.solvinia.mol3.register.server.detail.StatusContainer
import tv.solvinia.mol3.register.server.detail.SummaryContainer
import app.live3.LiveManager

/**
 * setServer replaces server; startWith is read only in onViewCreated; focusProvider supplies the
 * view that takes focus when this screen gives it up.
 */
class DetailFragment(
    @JvmField var server: Server,
    val startWith: Int,
    val focusProvider: ServerDetailHost.ServerDetailViewProvider
) : ServerEnableFragment(), Selectable {

    companion object {
        const val STATE_NONE = 0
    }

    /**
     * These buttons are assigned in onCreateView; updateButtons and updateHideButton use them, so
     * neither may run before the view has been created.
     */
    lateinit var editButton: CustomImageButton
    lateinit var refreshButton: CustomImageButton
    lateinit var enableButton: CustomImageButton
    lateinit var deleteButton: CustomImageButton
    lateinit var hideButton: CustomImageButton
    lateinit var epgButton: CustomImageButton
    lateinit var exportButton: CustomImageButton

    /**
     * setServer and updateContainers fill the name view and the four containers after onCreateView
     * has assigned them.
     */
    lateinit var serverNameView: TextView
    lateinit var summaryContainer: SummaryContainer
    lateinit var settingsContainer: SettingsContainer
    lateinit var loginContainer: LoginDetailContainer
    lateinit var statusContainer: StatusContainer
    var toast: Toast? = null
    var twoButtonDialog: app.dialog3.TwoButtonDialog? = null

    /**
     * Returns true only when this fragment's view holds focus, after handing focus to the host's
     * fallback view; otherwise focus is left alone and the result is false.
     */
    override fun isEnabled(): Boolean {
        if (view?.hasFocus() == true) {
            focusProvider.provideFallbackView()?.requestFocus()
            return true
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root must be a ServerDetailLayout, because it is cast to one to install the
        // focus fallback listener.
        val contentView = inflater.inflate(R.layout.fragment_content_manager_server_detail, container, false)
        (contentView as ServerDetailLayout).listener = object : ServerDetailLayout.FocusFallbackListener {
            override fun provideFallbackView(): View? {
                return focusProvider.provideFallbackView()
            }
        }
        // The second argument selects the button's action: 0 edit, 1 refresh, 2 enable, 3 delete, 4 hide, 5 EPG, 6 export
        editButton = contentView.findViewById(R.id.button_edit)
        editButton.apply {
            setTitle(getString(R.string.edit))
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.selector_ic_pencil, context.theme)
            setIconDrawable(drawable)
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 0))
        }
        refreshButton = contentView.findViewById(R.id.button_refresh)
        refreshButton.apply {
            setTitle(getString(R.string.refresh))
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.selectable_ic_refresh, context.theme)
            setIconDrawable(drawable)
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 1))
        }
        // The enable and hide buttons get no title or icon here; updateButtons sets both from the
        // server's state.
        enableButton = contentView.findViewById(R.id.button_enable)
        enableButton.apply {
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 2))
        }
        deleteButton = contentView.findViewById(R.id.button_delete)
        deleteButton.apply {
            setTitle(getString(R.string.delete))
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.selector_ic_delete, context.theme)
            setIconDrawable(drawable)
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 3))
        }
        hideButton = contentView.findViewById(R.id.button_hide)
        hideButton.apply {
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 4))
        }
        // The EPG button gets only its title here; its icon is set later in updateButtons.
        epgButton = contentView.findViewById(R.id.button_epg)
        epgButton.apply {
            setTitle(getString(R.string.epg))
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 5))
        }
        exportButton = contentView.findViewById(R.id.button_export)
        exportButton.apply {
            setTitle(getString(R.string.export_portal_data))
            val drawable = ResourcesCompat.getDrawable(resources, R.drawable.selector_ic_export, context.theme)
            setIconDrawable(drawable)
            setOnClickListener(ServerMenuClickListener(this@DetailFragment, 6))
        }
        serverNameView = contentView.findViewById(R.id.text_view_server_name)
        loginContainer = contentView.findViewById(R.id.container_login_detail)
        loginContainer.setTitle(getString(R.string.login_details))
        summaryContainer = contentView.findViewById(R.id.container_summary)
        summaryContainer.setTitle(getString(R.string.content_overview))
        settingsContainer = contentView.findViewById(R.id.container_settings)
        settingsContainer.setTitle(getString(R.string.settings))
        statusContainer = contentView.findViewById(R.id.container_status)
        return contentView
    }

    /**
     * Rebinding on every start fills the views created in onCreateView and brings them up to date
     * whenever the screen comes back.
     */
    override fun onStart() {
        super.onStart()
        setServer(server)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.logInfo("DetailFragment", "onViewCreated - startWith:" + StartWithCodes.toLogText(startWith))
        if (startWith == 0) {
            throw NullPointerException()
        }
        // When startWith is 5 and LiveManager has no servers yet, the installer help dialog is
        // shown over the window's decor view.
        if (startWith == 5 && LiveManager.InstanceHolder.instance.getServerList().isEmpty()) {
            InstallerHelpDialog(view as ViewGroup, requireActivity().window.decorView as ViewGroup)
                .show(parentFragmentManager, "InstallerHelpDialog")
        }
    }

    /**
     * A refresh happens only for the shown server's id; isActivated plays no part here.
     */
    override fun onServerDisabled(serverId: Int, isActivated: Boolean) {
        Logger2.logInfo("DetailFragment", "onDisabled - serverId:$serverId, ${this.server}")
        if (this.server.id == serverId) {
            refreshServerState()
        }
    }

    /**
     * Same id filter as onServerDisabled; both paths end in refreshServerState.
     */
    override fun onServerEnabled(serverId: Int, isActivated: Boolean) {
        Logger2.logInfo("DetailFragment", "onEnabled - serverId:$serverId, ${this.server}")
        if (this.server.id == serverId) {
            refreshServerState()
        }
    }

    override fun onServerSwitched(
        serverIdDisabled: Int,
        serverIdEnabled: Int,
        isDisabledServerActivated: Boolean,
        isEnabledServerActivated: Boolean
    ) {
        Logger2.logInfo(
            "DetailFragment",
            "onInstallerEnabled - serverIdDisabled:$serverIdDisabled, isDisabledServerActivated:$isDisabledServerActivated, "
                    + "serverIdEnabled:$serverIdEnabled, isEnabledServerActivated:$isEnabledServerActivated"
        )
        // Both sides of a switch are redrawn. Unlike refreshServerState, this
        // refreshes neither preview channels nor EPG.
        if ((server.id == serverIdEnabled || server.id == serverIdDisabled) && isVisible) {
            updateButtons(server)
            updateContainers(server)
        }
    }

    // 채널정보 등.. 최신 상태로 갱신
    fun refreshServerState() {
        // Channels are refreshed even when the fragment is hidden; only the redraw waits on
        // isVisible.
        QuaveBexManager.Companion.refreshChannels()
        if (isVisible) {
            updateButtons(server)
            updateContainers(server)
        }
        // EPG is updated for every non-Stalker server, and for a Stalker server only when its
        // epgMode is NORMAL.
        if (server !is StalkerServer || (server as StalkerServer).epgMode == GroupDisplayMode.NORMAL) {
            epg.EpgMgr.updateEpgAll(server.id)
        }
    }

    fun updateButtons(server: Server) {
        refreshButton.iconView.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.selectable_ic_refresh,
                requireContext().theme
            )
        )
        epgButton.setIconDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.selectable_ic_epg,
                requireContext().theme
            )
        )
        // Each redraw resets the hide button to its show-hidden-info state, whatever it showed
        // before.
        updateHideButton(true)
        val enabled = server.enabled
        // The button offers the opposite of the current state, so an enabled server shows the
        // disable title with the disabled icon.
        enableButton.setTitle(getString(if (enabled) R.string.disable else R.string.enable))
        val drawable = ResourcesCompat.getDrawable(
            resources,
            if (enabled) R.drawable.selectable_ic_disabled else R.drawable.selectable_ic_enabled,
            this.requireContext().theme
        )
        enableButton.setIconDrawable(drawable)
        // Edit and refresh are offered only while the server is enabled.
        editButton.setVisibility(if (server.enabled) View.VISIBLE else View.GONE)
        refreshButton.setVisibility(if (server.enabled) View.VISIBLE else View.GONE)
        // 0 and 8 are View.VISIBLE and View.GONE; EPG needs both groups and an enabled server.
        epgButton.setVisibility(if (server.hasGroups() && server.enabled) 0 else 8)
        val isInstaller = server.installer
        // Installer servers can be neither deleted nor enabled or disabled from here.
        deleteButton.setVisibility(if (isInstaller) 8 else View.VISIBLE)
        enableButton.setVisibility(if (isInstaller) 8 else View.VISIBLE)
        // An installer PtServer whose user id and password are both empty has its hide button
        // hidden; every other server shows it.
        if (isInstaller && server is PtServer) {
            val server1: PtServer = server
            if (server1.userId.isEmpty() && server1.userPassword.isEmpty()) {
                hideButton.setVisibility(8)
            } else {
                hideButton.setVisibility(View.VISIBLE)
            }
        } else {
            hideButton.setVisibility(View.VISIBLE)
        }
        if (isInstaller) {
            // For an installer server, export needs an installer config whose settings allow
            // exportPortalData; otherwise the button is hidden and the general rule below is
            // skipped.
            val installerConfig = InstallerManager.getInstance().config
            if (installerConfig == null || !installerConfig.settings.exportPortalData) {
                exportButton.setVisibility(8)
                return
            }
        }
        exportButton.setVisibility(
            if (!server.hasGroups() || server is PlaylistServer && !server.url.startsWith("http", true)
            ) View.GONE else View.VISIBLE
        )
    }

    fun updateContainers(server: Server) {
        // Each container first gets its enabled look, then a reset, then the new server's data;
        // the summary resets its values where the others reset their views.
        loginContainer.setEnabledUi(server.enabled)
        summaryContainer.setEnabledUi(server.enabled)
        settingsContainer.setEnabledUi(server.enabled)
        statusContainer.setEnabledUi(server.enabled)
        loginContainer.resetItemViews()
        summaryContainer.resetItemValues()
        settingsContainer.resetItemViews()
        statusContainer.resetItemViews()
        loginContainer.set(server)
        summaryContainer.set(server)
        settingsContainer.set(server)
        statusContainer.set(server)
    }

    fun updateHideButton(isShowHiddenInfo: Boolean) {
        // true gives the show-hidden-info title with the visibility icon; false gives the
        // hide-info title with the visibility-off icon.
        hideButton.setTitle(getString(if (isShowHiddenInfo) R.string.show_hidden_info else R.string.hide_info))
        val drawable = ResourcesCompat.getDrawable(
            resources,
            if (isShowHiddenInfo) R.drawable.selectable_ic_visibility else R.drawable.selectable_ic_visibility_off,
            requireContext().theme
        )
        hideButton.setIconDrawable(drawable)
    }

    fun setServer(server: Server) {
        Logger2.logInfo("DetailFragment", "setServer - $server")
        // The field is stored first, so later enable, disable and switch callbacks compare ids
        // against this server.
        this.server = server
        serverNameView.setText(server.name)
        updateButtons(server)
        updateContainers(server)
    }
}
