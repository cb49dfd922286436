/*
 * Runs Firebase start-up logging when invoked as a suspending block. It logs the signed-in user's
 * uid, email and last sign-in time, or that no user is signed in, then asks FirebaseMgr for the
 * user's ID token. The token arrives later through UserTokenCallback, which stores it and passes
 * it on to InitTokenCallback.
 */
package analytics

import app.util.AppHelpers
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by the application as a coroutine block; runs the Firebase start-up logging.
 */
class FirebaseInitAction(continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    companion object {
        /**
         * Logs only whether a token was obtained, and masks any non-empty token as ***.
         */
        class InitTokenCallback : LogSink {
            override fun log(message: String) {
                AppHelpers.logDebug("FirebaseMgr", "onUserTokenComplete token:${if (message.isEmpty()) "" else "***"}")
            }

        }

        fun run() {
            AppHelpers.logDebug("FirebaseMgr", "firebase init start")

            FirebaseMgr.getCurrentUser()?.apply {
                AppHelpers.logDebug("FirebaseMgr", "firebase user - uid:${uid}, email: ${email}")
                metadata?.let {
                    AppHelpers.logDebug("FirebaseMgr", "firebase user - meta: ${it.lastSignInTimestamp}")
                }
            } ?: run {
                AppHelpers.logDebug("FirebaseMgr", "firebase user - empty")
            }

            FirebaseMgr.initUserToken(InitTokenCallback())

            AppHelpers.logDebug("FirebaseMgr", "firebase init end")
        }
    }
}
