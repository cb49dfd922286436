/*
 * Receives the result of an ID token request. Success stores the token, with null becoming empty,
 * while failure logs and clears it. Both paths pass the stored value, never null, to the optional
 * LogSink.
 */
package analytics

import app.screen.Logger2
import app.util.AppHelpers
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.GetTokenResult

internal class UserTokenCallback(val callback: LogSink?) : OnSuccessListener<GetTokenResult>, OnFailureListener {
    override fun onFailure(e: Exception) {
        Logger2.logError2("FirebaseMgr", "initUserToken fail - e:$e")
        FirebaseMgr.token = ""
        callback?.log(FirebaseMgr.token)
    }

    override fun onSuccess(result: GetTokenResult) {
        AppHelpers.logDebug("FirebaseMgr", "initUserToken success - token:${result.token?.let { "***" }}")
        FirebaseMgr.token = result.token ?: ""
        callback?.log(FirebaseMgr.token)
    }
}
