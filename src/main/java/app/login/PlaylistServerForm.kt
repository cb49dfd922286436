package app.login

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import app.live.group.PlaylistServer
import app.live.group.Server
import tv.solvinia.mol3.real3.R
import tv.solvinia.mol3.register.server.add.CustomLinearLayoutCompat

/**
 * Add form for a new M3U playlist: nickname, playlist URL, VOD URL and up to five EPG URLs.
 * Confirming builds the playlist from the fields and hands it on to the connect screen.
 */
class PlaylistServerForm : PlaylistFormFragment() {

    private lateinit var connectButton: Button

    override fun bindLayout(inflater: LayoutInflater, itemLayout: CustomLinearLayoutCompat) {
        // One empty EPG URL row to start with; its add button adds more.
        addEpgUrlItem()

        inflater.inflate(R.layout.layout_edit_server_buttons, buttonContainer)
        connectButton = buttonContainer.findViewById(R.id.button_edit_server_update)
        val cancelButton: Button = buttonContainer.findViewById(R.id.button_edit_server_cancel)
        bindButtons(connectButton, cancelButton)
        // The tabs above the form close it, so the add form has only its confirm button.
        cancelButton.visibility = View.GONE
    }

    /**
     * A new playlist built from the fields on each call, with id -1 so the connect screen
     * registers it. URLs are normalized as in the edit form; text starting with "/" is a local
     * file and stays as it is.
     */
    override fun getServer(): Server {
        val vodUrl = normalize(vodUrlLayout.text)
        return PlaylistServer(
            PlaylistServer.PlaylistConfig(
                NEW_SERVER_ID,
                serverNameLayout.text,
                normalize(urlLayout.text),
                epgOffsetLayout.offsetMs,
                0,
                true,
                false,
                epgUpdateIntervalLayout.intervalMs,
            ),
            vodUrl.isNotEmpty(),
            vodUrl,
            ArrayList(nonEmptyEpgUrls.map { normalize(it) }),
        )
    }

    override fun onApplyServer(server: Server) {
        startConnectProgress(server)
    }

    override val leftFocusView: View?
        get() = null

    override val rightFocusView: View?
        get() = null

    private fun normalize(url: String): String =
        if (!TextUtils.isEmpty(url) && !url.startsWith("/")) UrlNormalizer.normalize(url) else url

    companion object {
        private const val NEW_SERVER_ID = -1
    }
}
