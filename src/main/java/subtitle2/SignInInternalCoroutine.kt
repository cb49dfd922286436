package subtitle2

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tv.solvinia.mol3.vod.ui.dravabex.signin.SignInViewModel

fun SignInViewModel.signInInternal(requestCode: Int, userId: String, pw: String): Flow<SignInViewModel.State> = callbackFlow {
    this@signInInternal.subtitle.setOnListener(SubtitleListener(this))

    // Request code 926 starts the sign-in here; other codes only wait for the listener
    if (requestCode == 926) {
        this@signInInternal.subtitle.signIn(requestCode, userId, pw)
    }

    awaitClose {
        this@signInInternal.subtitle.setOnListener(null)
    }
}
