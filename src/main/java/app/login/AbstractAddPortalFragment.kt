/*
 * Builds the form screen for adding or editing a portal server by inflating one layout and wiring
 * its input rows for name, URL, login, credentials, EPG settings, MAC and advanced options. When
 * the given server has installer set, the form is locked: the nickname becomes read-only, and the
 * URL, login switch and advanced rows are hidden. The login switch shows and hides the credential
 * rows through slideDownLayout and slideUpLayout. The base class reads the rows through
 * itemLayouts, itemContainer, serverType and epgOffsetSelector. onApplyServer asks for
 * confirmation before applying a portal whose EPG mode differs from the selected one. createLayout
 * must run before any row or title property is read, because all rows are lateinit.
 */
package app.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.dialog3.TwoButtonDialog
import app.listeners.MultiActionListener
import app.live.group.GroupDisplayMode
import app.live.group.Server
import app.live2.ChannelListSource
import app.ui.click2.ClickDispatcher

import tv.solvinia.mol3.live.server.PtServer
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.mol3.register.server.add.ItemLayout
import tv.solvinia.mol3.register.server.add.ItemLayoutEditText
import tv.solvinia.mol3.register.server.add.ItemLayoutMacText
import tv.solvinia.mol3.register.server.add.ItemLayoutSelector
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgMode
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgOffset
import tv.solvinia.mol3.register.server.add.ItemLayoutSelectorEpgUpdateInterval
import tv.solvinia.mol3.register.server.add.ItemLayoutSwitch

/**
 * A null server means a new portal is being added; autoFocus moves focus to the nickname field
 * once the layout is built.
 */
abstract class AbstractAddPortalFragment(
    private val autoFocus: Boolean = false,
    private val server: PtServer? = null
) : BaseServerEditFragment() {
    lateinit var serverNameLayout: ItemLayoutEditText
    lateinit var urlLayout: ItemLayoutEditText
    lateinit var loginReqLayout: ItemLayoutSwitch
    lateinit var userIdLayout: ItemLayoutEditText
    lateinit var userPwdLayout: ItemLayoutEditText
    lateinit var epgModeLayout: ItemLayoutSelectorEpgMode
    override lateinit var epgOffsetLayout: ItemLayoutSelectorEpgOffset
    lateinit var epgUpdateIntervalLayout: ItemLayoutSelectorEpgUpdateInterval
    lateinit var userMacLayout: ItemLayoutMacText
    private lateinit var advancedLayout: ItemLayoutSelector
    lateinit var rootView: CustomLinearLayoutCompat
    lateinit var buttonContainer: FrameLayout

    abstract val serverRepository: ChannelListSource
    /**
     * Supplies the MAC address shown in the MAC row, whether or not the form is locked.
     */
    abstract val portalData: DeviceInfo

    /**
     * Read live from the nickname row, so the title reflects what the user has typed so far.
     */
    override val screenTitle: String
        get() = serverNameLayout.text

    override val screenSubtitle: String
        get() = urlLayout.text

    /**
     * Assigns every lateinit row in turn; reading any of them before this call throws
     * UninitializedPropertyAccessException.
     */
    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): CustomLinearLayoutCompat {
        rootView =
            inflater.inflate(R.layout.fragment_content_manager_add_portal, container, false) as CustomLinearLayoutCompat

        serverNameLayout =
            rootView.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_server_name).apply {
                // Only the editable text rows are registered with inputHelper for next-focus
                // handling; switches and selectors are not.
                setOnNextFocusListener(inputHelper)
            }
        urlLayout =
            rootView.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_url).apply {
                setOnNextFocusListener(inputHelper)
            }
        loginReqLayout = rootView.findViewById(R.id.layout_add_portal_login_required)
        userIdLayout =
            rootView.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_id).apply {
                setOnNextFocusListener(inputHelper)
            }
        userPwdLayout =
            rootView.findViewById<ItemLayoutEditText>(R.id.layout_add_portal_user_password).apply {
                setOnNextFocusListener(inputHelper)
            }
        epgModeLayout = rootView.findViewById(R.id.layout_add_portal_epg_mode)
        epgOffsetLayout =
            rootView.findViewById(R.id.layout_add_portal_epg_offset)
        epgUpdateIntervalLayout =
            rootView.findViewById(R.id.layout_add_portal_epg_update_interval)
        userMacLayout = rootView.findViewById(R.id.layout_add_portal_user_mac)
        advancedLayout = rootView.findViewById(R.id.layout_add_portal_advanced)
        buttonContainer = rootView.findViewById(R.id.container_add_portal_buttons)

        // This is true only for a non-null server whose installer is true; a new portal (null
        // server) is never locked.
        val isLocked = server?.installer == true

        serverNameLayout.setIconAndTitle(R.drawable.selectable_ic_connections, R.string.portal_nickname)
        if (isLocked) {
            serverNameLayout.disableEditing()
        } else {
            serverNameLayout.setHint(getString(R.string.enter_portal_nickname))
        }

        if (isLocked) {
            urlLayout.visibility = View.GONE
        } else {
            urlLayout.setIconAndTitle(R.drawable.ic_link_on, R.string.portal_url)
            urlLayout.setHint(getString(R.string.enter_portal_url))
            urlLayout.enableHideButton()
        }

        if (isLocked) {
            loginReqLayout.visibility = View.GONE
        } else {
            loginReqLayout.setIconAndTitle(R.drawable.ic_login, R.string.login_required)
            // The listener is attached only when the form is unlocked, since the switch is hidden
            // otherwise.
            loginReqLayout.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    // The visibility and alpha checks keep a repeated toggle from replaying the slide
                    // animation on a field that is already in the target state.
                    if (userIdLayout.visibility == View.GONE || userIdLayout.alpha < 1f)
                        slideDownLayout(userIdLayout)
                    if (userPwdLayout.visibility == View.GONE || userPwdLayout.alpha < 1f)
                        slideDownLayout(userPwdLayout)
                } else {
                    if (userIdLayout.visibility == View.VISIBLE)
                        slideUpLayout(userIdLayout)
                    if (userPwdLayout.visibility == View.VISIBLE)
                        slideUpLayout(userPwdLayout)
                }
            }
        }

        // Credentials start hidden unless a locked server requires a login.
        userIdLayout.setIconAndTitle(R.drawable.ic_person, R.string.user_id)
        userIdLayout.setHint(getString(R.string.enter_user_id))
        if (!isLocked || server?.loginRequired == false) {
            userIdLayout.visibility = View.GONE
        }

        userPwdLayout.setIconAndTitle(R.drawable.ic_lock_stroke, R.string.password)
        userPwdLayout.setHint(getString(R.string.enter_password))
        userPwdLayout.enableHideButton()
        if (!isLocked || server?.loginRequired == false) {
            userPwdLayout.visibility = View.GONE
        }

        // A new portal starts in NORMAL mode; an existing one keeps its stored mode, which
        // onApplyServer later compares against.
        epgModeLayout.epgMode = server?.epgMode ?: GroupDisplayMode.NORMAL


        userMacLayout.setIconAndTitle(R.drawable.ic_memory, tv.solvinia.settings.R.string.id)
        userMacLayout.text = portalData.macAddress

        if (isLocked) {
            advancedLayout.visibility = View.GONE
        } else {
            advancedLayout.setIconAndTitle(R.drawable.selectable_ic_settings, R.string.advanced)
            advancedLayout.setText(getString(R.string.more_settings))
            advancedLayout.setOnClickListener {
                onInsertAdvanced()
            }
        }

        if (autoFocus) {
            // Focus goes to the row's first focusable child rather than the row container itself.
            serverNameLayout.firstFocusableView.requestFocus()
        }
        return rootView
    }

    /**
     * Opens the advanced options (MAC, serial, device ids, user agents) of this portal.
     */
    fun onInsertAdvanced() {
        // The advanced row is passed as the clicked view, so the dispatcher handles it like a
        // direct tap on that row.
        ClickDispatcher(this, 22).onClick(advancedLayout)
    }

    /**
     * Shows a hidden row, sliding it down from above while it fades in.
     */
    fun slideDownLayout(view: View) {
        // Cancelling first stops a running slide-up; a cancelled ViewPropertyAnimator skips its
        // end action, so the row is not set to GONE after this shows it.
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.alpha = 0f
        // The offset is converted from dp to pixels; for example, at density 2.0 the row starts 48
        // px above its place.
        view.translationY = -view.resources.displayMetrics.density * SLIDE_DP
        view.animate().alpha(1f).translationY(0f).setDuration(SLIDE_DURATION_MS).start()
    }

    /**
     * Hides a shown row, sliding it up while it fades out; it is gone once the slide ends.
     */
    fun slideUpLayout(view: View) {
        // During the fade the row stays VISIBLE with alpha below 1, which is why the checked
        // branch of the login listener also tests alpha to bring back a row that is mid-hide.
        view.animate()
            .alpha(0f)
            .translationY(-view.resources.displayMetrics.density * SLIDE_DP)
            .setDuration(SLIDE_DURATION_MS)
            .withEndAction {
                view.visibility = View.GONE
                // Alpha and translation are reset once the row is GONE, so a later check of alpha
                // < 1 is not triggered by a row that has finished hiding.
                view.alpha = 1f
                view.translationY = 0f
            }
            .start()
    }

    /**
     * The selected EPG mode is the value that onApplyServer compares with the portal's stored
     * mode.
     */
    override val serverType: GroupDisplayMode
        get() = epgModeLayout.epgMode

    override val epgOffsetSelector: ItemLayoutSelectorEpgOffset
        get() = epgOffsetLayout

    /**
     * A new list of nine rows is built on each read, including rows hidden by the locked state;
     * epgUpdateIntervalLayout is not part of it.
     */
    override val itemLayouts: ArrayList<ItemLayout>
        get() = arrayListOf<ItemLayout>().apply {
            add(serverNameLayout)
            add(urlLayout)
            add(loginReqLayout)
            add(userIdLayout)
            add(userPwdLayout)
            add(epgModeLayout)
            add(epgOffsetLayout)
            add(userMacLayout)
            add(advancedLayout)
        }

    override val itemContainer: CustomLinearLayoutCompat
        get() = rootView

    /**
     * A non-portal server, or a portal whose mode matches the selection, goes straight to the base
     * implementation.
     */
    override fun onApplyServer(info: Server) {

        // Changing the EPG mode of a portal deletes its EPG data, so ask first.
        if (info is PtServer && info.epgMode != serverType) {
            // The listener holds the server and this fragment, so the dialog's answer can carry on
            // the apply; this method does not call super on this path.
            val listener =
                MultiActionListener(
                    4,
                    info, this@AbstractAddPortalFragment
                )
            TwoButtonDialog(
                R.drawable.ic_round_border_error,
                0,
                getString(R.string.warning),
                getString(R.string.msg_warning_epg_data_deleted),
                null,
                getString(R.string.ok),
                getString(R.string.cancel)
            ).apply {
                callback = listener
            }.run {
                // The dialog is shown through parentFragmentManager, so the fragment must still be
                // attached when the save is requested.
                showDialog(parentFragmentManager, "TwoButtonDialog", activity)
            }
        } else super.onApplyServer(info)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Slide distance is in dp and becomes pixels through the screen density in both slide
         * methods.
         */
        private const val SLIDE_DP = 24f
        private const val SLIDE_DURATION_MS = 200L
    }
}
