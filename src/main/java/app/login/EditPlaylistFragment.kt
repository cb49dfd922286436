/*
 * Edit screen for an existing M3U playlist server, built on PlaylistFormFragment. bindLayout
 * copies the stored server into the form and binds the update and cancel buttons. The overrides
 * canApply, updateOttServer, onServerCommitted and onServerSaved read the form back. Across all of
 * them, URLs that are empty or start with "/" are kept as typed, and every other URL goes through
 * UrlNormalizer. The focus properties read lateinit buttons, so they work only after bindLayout
 * has run.
 */
package app.login

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.channel.state.ChannelMappings
import app.di.StringUtils

import app.live.group.PlaylistServer
import app.live.group.Server
import app.live2.LiveLog
import app.screen.Logger2
import epg.EpgMgr
import epg2.EpgCache
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat
import tv.solvinia.molprovider.module.db.MolProvider

class EditPlaylistFragment(private val server: PlaylistServer) : PlaylistFormFragment(false) {

    private lateinit var updateButton: Button
    private lateinit var cancelButton: Button

    override fun getServer(): Server = server

    override fun bindLayout(
        inflater: LayoutInflater,
        container: CustomLinearLayoutCompat,
    ) {
        serverNameLayout.text = server.name
        urlLayout.text = server.url
        vodUrlLayout.text = server.vodUrl

        // Leaves at least one EPG row: one row per stored URL, or a single empty row when the list
        // is empty.
        if (server.epgUrlList.isNotEmpty()) {
            server.epgUrlList.forEach { url ->
                addEpgUrlItem().text = url
            }
        } else {
            addEpgUrlItem()
        }

        epgOffsetLayout.offsetMs = server.offsetTimeMs

        // The update interval row is made visible only when vodEnabled is true.
        if (server.vodEnabled) {
            epgUpdateIntervalLayout.intervalMs = server.epgUpdateIntervalMs
            epgUpdateIntervalLayout.visibility = View.VISIBLE
        }

        inflater.inflate(R.layout.layout_edit_server_buttons, buttonContainer)
        updateButton = buttonContainer.findViewById(R.id.button_edit_server_update)
        cancelButton = buttonContainer.findViewById(R.id.button_edit_server_cancel)
        bindButtons(updateButton, cancelButton)

        serverNameLayout.requestFocus()
    }

    /**
     * Only a change to the playlist URL or the VOD URL counts here; name, EPG URLs and offset are
     * not compared. The raw text is compared, so a typed URL that normalizes to the stored one
     * still counts as changed.
     */
    override fun canApply(server: Server): Boolean {
        val playlist = this.server
        val urlChanged = playlist.url != urlLayout.text || playlist.vodUrl != vodUrlLayout.text

        return urlChanged
    }

    override fun updateOttServer(server: Server) {
        super.updateOttServer(server)

        val newEpgUrls = nonEmptyEpgUrls
            .map {
                if (!TextUtils.isEmpty(it) && !it.startsWith("/")) {
                    UrlNormalizer.normalize(it)
                } else {
                    it
                }
            }

        // The parameter shadows the field, so the stored list is read through the outer reference.
        // Blank entries are dropped, so a saved empty row is not a difference.
        val oldEpgUrls = this@EditPlaylistFragment.server.epgUrlList
            .filter { !StringUtils.isBlank(it) }

        // The size check runs first, so the index loop runs only on lists of equal length. Order
        // matters: for old [a, b], the new lists [a, c] and [b, a] both count as changed.
        val hasUrlChanged = oldEpgUrls.size != newEpgUrls.size
                || !oldEpgUrls.indices.all { oldEpgUrls[it] == newEpgUrls[it] }

        // Any running EPG update for this server id is cancelled before the full update starts.
        if (hasUrlChanged) {
            val container = EpgCache.repository
            val wrapperEpg = ChannelMappings
            val serverId = server.id
            if (wrapperEpg.isEpgUpdating(serverId)) {
                LiveLog.info("WrapperEpg", "cancelEpgAll - serverId:$serverId")
                MolProvider.getServerStore().cancelEpgUpdate(serverId)
            }

            EpgMgr.updateEpgAll(serverId)
        }
    }

    override fun onServerCommitted(server: Server) {
        server as PlaylistServer
        var url = urlLayout.text
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) {
            url = UrlNormalizer.normalize(url)
        }
        server.url = url
        var vodUrl = vodUrlLayout.text
        if (!TextUtils.isEmpty(vodUrl) && !vodUrl.startsWith("/")) {
            vodUrl = UrlNormalizer.normalize(vodUrl)
        }
        server.vodUrl = vodUrl
    }

    override fun onServerSaved(server: Server) {
        (server as PlaylistServer).name = serverNameLayout.text
        server.offsetTimeMs = epgOffsetLayout.offsetMs
        // The interval is written even when its row stayed hidden.
        server.epgUpdateIntervalMs = epgUpdateIntervalLayout.intervalMs
        // Saves a new list under the same normalization rule, so the next updateOttServer compares
        // normalized values with normalized values.
        server.epgUrlList = nonEmptyEpgUrls.mapTo(ArrayList()) {

            if (!TextUtils.isEmpty(it) && !it.startsWith("/")) {
                UrlNormalizer.normalize(it)
            } else {
                it
            }
        }
        Logger2.logInfo(TAG, "writeUserInputDataMinor - epg urls:${server.epgUrlList}")
    }

    /**
     * Left from cancel goes to update and right from update goes to cancel; in every other case
     * these return null.
     */
    override val leftFocusView: View?
        get() = if (cancelButton.hasFocus()) updateButton else null

    override val rightFocusView: View?
        get() = if (updateButton.hasFocus()) cancelButton else null

    companion object {
        private const val TAG = "EditPlaylistFragment"
    }
}
