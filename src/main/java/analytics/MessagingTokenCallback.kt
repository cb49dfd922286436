/*
 * Receives the result of a messaging token request. Success stores the token in FirebaseMgr, with
 * null stored as empty. Failure only logs and leaves the stored token unchanged. Either way, the
 * optional listener is notified once.
 */
package analytics

import app.screen.Logger2
import app.util.AppHelpers
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

internal class MessagingTokenCallback(val callback: MessagingTokenListener?) : OnSuccessListener<String>, OnFailureListener {
    override fun onFailure(e: Exception) {
        Logger2.logError2("FirebaseMgr", "initMessagingToken fail - e:$e")
        callback?.onComplete()
    }

    override fun onSuccess(token: String?) {
        AppHelpers.logDebug("FirebaseMgr", "initMessagingToken success - token:${token?.let { "***" }}")
        FirebaseMgr.messagingToken = token ?: ""
        callback?.onComplete()
    }
}
