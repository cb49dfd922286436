/*
 * Adapts OpenSubtitleApi to the DravaBex interface. Each operation forwards to a single api call.
 * Api events come back through a private callback that relays them to whichever listener is
 * currently set. initialize must run before any other operation because it creates the api that
 * the others use. Events that arrive while no listener is set are dropped.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle

class OpenSubtitle : DravaBex {

    /**
     * Because this is lateinit, search, signIn, signOut, download and release throw
     * UninitializedPropertyAccessException if they are called before initialize.
     */
    private lateinit var openSubtitleApi: OpenSubtitleApi
    private var listener: DravaBex.Listener? = null

    override fun initialize(): Boolean {
        // callback is declared further down, but it is already assigned once the object is
        // constructed, so the api is handed a non-null callback here.
        with(OpenSubtitleApi(callback)) {
            openSubtitleApi = this
        }
        return true
    }

    override suspend fun release(): Boolean {
        // Cleared before signing out, so events raised during signOut are not passed on.
        listener = null
        signOut()
        return true
    }

    override suspend fun search(
        imdbId: Int?,
        tmdbId: Int?,
        year: Int,
        seriesName: String?,
        language: String?
    ): Boolean {
        openSubtitleApi.search(imdbId, tmdbId, year, seriesName, language)
        return true
    }

    override fun setOnListener(l: DravaBex.Listener?) {
        listener = l
    }

    override fun signUp(email: String, userName: String, password: String) {
        // Sign-up is not handled here.
    }

    override suspend fun signIn(keyHash: Int, userName: String, password: String) {
        openSubtitleApi.login(keyHash, userName, password)
    }

    override suspend fun signOut() {
        openSubtitleApi.logout()
    }

    override suspend fun download(subtitle: Subtitle, path: String) {
        openSubtitleApi.download(subtitle.id, path)
    }

    private val callback = object : OpenSubtitleApi.DravaBexListener {

        override fun onDownloadFinished(status: OSStatus, path: String) {
            listener?.onDownloadFinished(status, path)
        }

        override fun onErrorOccurred(code: Int?) {
            listener?.onErrorOccurred(code)
        }

        override fun onRegisterFinished(
            status: OSStatus,
            email: String,
            userName: String,
            password: String
        ) {
            listener?.onRegisterFinished(status, email, userName, password)
        }

        override fun onSearchFinished(status: OSStatus, results: List<Subtitle>?) {
            listener?.onSearchFinished(status, results)
        }

        override fun onSignInFinished(
            status: OSStatus,
            keyHash: Int,
            userName: String,
            password: String
        ) {
            listener?.onSignInFinished(status, keyHash, userName, password)
        }
    }
}
