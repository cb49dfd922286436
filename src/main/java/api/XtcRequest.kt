package api

import app.net.error.CodeMessageError
import app.net.error.ExceptionError
import app.net.error.LoginInfoResult
import app.net.error.NetworkError
import app.net.error.XtcService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.util.MClog

/**
 * The log-in request of an Xtream codes server.
 */
object XtcRequest {
    private const val TAG = "XtcRequest"

    /**
     * Asks player_api.php of [url] (ending in "/") for the account and server info of the user.
     * A refused answer, an empty body or a failed connection come back as the error.
     */
    suspend fun login(url: String, userId: String, password: String, userAgent: String): LoginInfoResult =
        withContext(Dispatchers.IO) {
            try {
                val response = XtcService.createService(url, userAgent).getLoginInfo(userId, password).execute()
                if (!response.isSuccessful) {
                    MClog.e(TAG, "login fail - httpCode:${response.code()}")
                    return@withContext LoginInfoResult(CodeMessageError(response.code(), "login"), null)
                }
                val info = response.body()
                    ?: return@withContext LoginInfoResult(NetworkError("login - empty response"), null)
                LoginInfoResult(null, info)
            } catch (e: Exception) {
                MClog.e(TAG, "login exception - $e")
                LoginInfoResult(ExceptionError("login exception", e), null)
            }
        }
}
