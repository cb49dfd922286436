/*
 * Holds Firebase state that the rest of the app shares. The user ID token and the messaging token
 * are written by the callback classes. The object also owns the remote config instance and an ANR
 * watchdog that starts on first access. updateRemoteSportsServer reads the sport_cache config
 * value and pushes its server settings into SportsApi and SportsInfo, and
 * RemoteConfigUpdateListener calls it after each activation.
 */
package analytics

import app.screen.Logger2
import app.util.AppHelpers
import com.github.anrwatchdog.ANRWatchDog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import app.report.CustomCacheException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import org.json.JSONObject
import sports.SportsApi
import sports.SportsInfo
import tv.solvinia.molprovider.util.MClog

object FirebaseMgr {
    /**
     * Empty until UserTokenCallback runs, and reset to empty when fetching the token fails.
     */
    var token = ""
    /**
     * Set by MessagingTokenCallback on success, and empty if the returned token is null.
     */
    var messagingToken = ""
    private val items = ArrayList<Any>()
    val marker = Any()
    val remoteConfig = Firebase.remoteConfig
    val remoteConfigSettings = remoteConfigSettings {
        // Sets a one-hour minimum interval between fetches, once these settings are applied to a
        // remote config instance.
        minimumFetchIntervalInSeconds = 3600
    }
    private val anrListener = ANRWatchDog.ANRListener { error ->
        AppHelpers.logDebug("ANR", "onAppNotResponding(error.message):${error.message}")
        AppHelpers.logDebug("ANR", "onAppNotResponding(error.localizedMessage):${error.localizedMessage}")
    }

    /**
     * Starts watching for a blocked main thread as soon as the object is first used. ANRs are
     * reported even with a debugger attached, and only the main thread's stack is included.
     */
    init {
        val anrWatchDog = ANRWatchDog()
        anrWatchDog.setIgnoreDebugger(true)
        anrWatchDog.setReportMainThreadOnly()
        anrWatchDog.setANRListener(anrListener)
        anrWatchDog.start()
    }

    fun getCurrentUser(): FirebaseUser? = FirebaseAuth.getInstance().currentUser

    fun initUserToken(callback: LogSink?) {
        AppHelpers.logDebug("FirebaseMgr", "initUserToken start uId:${getCurrentUser()?.uid}")
  // With no signed-in user nothing is requested, and the callback is never called.
  // getIdToken(false) reuses a cached token unless it has expired, and one of the two listeners
  // runs when the task finishes.
  getCurrentUser()?.getIdToken(false)?.addOnSuccessListener(UserTokenCallback(callback))
            ?.addOnFailureListener(UserTokenCallback(callback))
        AppHelpers.logDebug("FirebaseMgr", "initUserToken end")
    }

    fun printFirebaseUserInfo(user: FirebaseUser) {
        // The token is shown as *** only if its task has already succeeded when this runs;
        // otherwise null is printed.
        AppHelpers.logDebug("FirebaseMgr", "printFirebaseUserInfo \n" +
            "user email: ${user.email}, lastSignInTimestamp: ${user.metadata?.lastSignInTimestamp}, tokenId: ${user.getIdToken(false).takeIf { it.isSuccessful }?.result?.token?.let { "***" }}, uid: ${user.uid}, phoneNumber: ${user.phoneNumber}, providerId: ${user.providerId}, photoUrl: ${user.photoUrl}, tenantId: ${user.tenantId}, displayName: ${user.displayName}")
        var i = 0
        user.providerData?.forEach {
            AppHelpers.logDebug("FirebaseMgr", "printFirebaseUserInfo providerData($i) - displayName:${it.displayName}, email: ${it.email}, uid: ${it.uid}, phoneNumber: ${it.phoneNumber}, providerId: ${it.providerId}, photoUrl: ${it.photoUrl}\n")
            i++
        }
    }




    fun updateRemoteSportsServer() {
        val json = remoteConfig.getString("sport_cache")
        AppHelpers.logDebug("FirebaseMgr","updateRemoteSportsServer json: ${json}")
        try {
            // Every field is read and ver is parsed before anything is assigned. A missing key, an
            // empty config value or a non-numeric ver throws here and leaves SportsApi and
            // SportsInfo unchanged.
            val server_info = JSONObject(json).getJSONObject("server_info")

            val serverDomain = server_info.getString("domain")
            val mainCachePath = server_info.getString("main_cache_path")
            val apiCachePath = server_info.getString("api_cache_path")
            val agent = server_info.getString("agent")

            val server_custom = server_info.getJSONObject("custom")
            val cVerStr = server_custom.getString("ver")
            val cVer = cVerStr.toInt()
            val cUrl = server_custom.getString("url")

            SportsApi.aloysBaseUrl = serverDomain
            SportsApi.dsgBaseUrl = mainCachePath
            SportsApi.relayPath = apiCachePath
            SportsApi.userAgent = agent

            AppHelpers.logDebug("FirebaseMgr", "updateRemoteSportsServer serverDomain: ${SportsApi.aloysBaseUrl}, mainCache: ${SportsApi.dsgBaseUrl.ifEmpty { "/api/v1/sports/" }}, apiCache: ${SportsApi.relayPath}, agent: ${SportsApi.userAgent}")
            AppHelpers.logDebug("FirebaseMgr", "updateRemoteSportsServer cVer: ${cVer}, cUrl: ${cUrl}")

            SportsInfo.cacheVersion = cVer
            SportsInfo.baseUrl = cUrl

            // Logs, without storing, the version raised to a fixed minimum. It also logs a
            // fallback URL, used when the version is below that minimum or the URL is empty. For
            // example, ver "100" logs the minimum and the fallback URL.
            AppHelpers.logDebug("FirebaseMgr", "updateRemoteSportsServer cVer: ${if (SportsInfo.cacheVersion < 25032418) 25032418 else SportsInfo.cacheVersion}, cUrl: ${if (SportsInfo.cacheVersion < 25032418) "https://sports-cdn.example/manage/25032418-sports_custom.json" else if(SportsInfo.baseUrl.isNotEmpty()) SportsInfo.baseUrl else "https://sports-cdn.example/manage/25032418-sports_custom.json"}")
        } catch (e: Exception) {
            Logger2.logError2("FirebaseMgr", "updateRemoteSportsServer e: $e")

            val currentTimeMillis = System.currentTimeMillis()
            val time = try {
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(currentTimeMillis))
            } catch (e1: Exception) {
                MClog.e("FirebaseMgr", "convertUtcLongToTimeString timeMs:$currentTimeMillis, exception:${e1.message}")
                ""
            }

            // Builds a report of the exception, the local time and the raw JSON, and sends it to
            // Crashlytics as a non-fatal CustomCacheException. The time is empty if formatting
            // failed.
            StringBuffer().apply {
                append("$e")
                append("\n" + "time: $time ($currentTimeMillis)")
                append("\n" + "json: " + json)
            }.toString().also {
                MClog.d("FirebaseMgr", "updateRemoteSportsServer lastMsg: ${it}")
                FirebaseCrashlytics.getInstance().recordException(CustomCacheException(it))
            }
        }
    }
}
