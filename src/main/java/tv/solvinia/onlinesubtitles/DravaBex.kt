/*
 * Declares the subtitle service contract, with operations for searching, downloading, registering,
 * signing in and out, and releasing. Outcomes arrive through a Listener registered with
 * setOnListener, mostly as OSStatus values.
 */
package tv.solvinia.onlinesubtitles

import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitle

interface DravaBex {

    fun initialize(): Boolean
    suspend fun search(page: Int?, results: Int?, movieId: Int, query: String?, language: String?): Boolean
    suspend fun download(metaId: Subtitle, path: String)

    fun signUp(username: String, password: String, email: String)

    suspend fun signIn(reason: Int, username: String, password: String)
    suspend fun signOut()
    suspend fun release(): Boolean

    fun setOnListener(listener: Listener?)

    companion object {
        // Returns the OpenSubtitle implementation, so callers depend only on this interface.
        fun create(): DravaBex {
            return OpenSubtitle()
        }

        // Reason codes meant for signIn's reason parameter; onSignInFinished also carries a
        // reasonCode.
        const val LOGIN_REASON_ACCOUNT_CHECK = 925
        const val LOGIN_REASON_DOWNLOAD = 926
    }

    interface Listener {
        fun onRegisterFinished(status: OSStatus, username: String, password: String, email: String)
        fun onSignInFinished(status: OSStatus, reasonCode: Int, username: String, password: String)
        fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?)
        fun onDownloadFinished(status: OSStatus, fileName: String)
        fun onErrorOccurred(code: Int?)
    }
}
