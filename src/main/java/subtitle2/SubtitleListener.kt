/*
 * Turns DravaBex sign-in callbacks into SignInViewModel states sent into a callbackFlow producer,
 * which signInInternal installs as the subtitle listener. Only onSignInFinished emits anything;
 * the other callbacks do nothing.
 */
package subtitle2

import app.prefs.Preferences
import kotlinx.coroutines.channels.ProducerScope
import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.DravaBex
import tv.solvinia.onlinesubtitles.Subtitle

class SubtitleListener(private val producer: ProducerScope<SignInViewModel.State>) : DravaBex.Listener {
    override fun onSearchFinished(status: OSStatus, list: List<Subtitle>?) {
    }

    override fun onErrorOccurred(integer: Int?) {
    }

    override fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String) {
    }

    /**
     * An Ok status gives Succeed with the id and password; any other status gives Failure carrying
     * the status code.
     */
    override fun onSignInFinished(status: OSStatus, requestCode: Int, id: String, pw: String) {
        val state = if (status == OSStatus.Ok) {
            // Request code 925 keeps the credentials in the preferences
            if (requestCode == 925) {
                Preferences.setStringPref("pref_settings_player_online_subtitle_user_name_1.0.0", id)
                Preferences.setStringPref("pref_settings_player_online_subtitle_password_1.0.0", pw)
            }
            SignInViewModel.State.Succeed(id, pw)
        } else {
            SignInViewModel.State.Failure(status.code)
        }
        // trySend does not suspend, so it can be called from this plain callback; its result is
        // not checked.
        producer.trySend(state)
    }

    override fun onDownloadFinished(status: OSStatus, path: String) {
    }

}
