package app.zenlanex

import analytics.FirebaseManager
import analytics.MessagingTokenListener
import app.log.logDebug

/**
 * Told when the messaging token request after a sign-in has ended; logs whether a token is now
 * held.
 */
class MessagingTokenLogger : MessagingTokenListener {
    override fun onComplete() {
        logDebug("FirebaseMgr", "initMessagingToken complete - has token:${FirebaseManager.messagingToken.isNotEmpty()}")
    }
}
