/*
 * Polls an Stk portal's watchdog endpoint over and over, at an interval the portal profile sets.
 * Each poll builds a get_events URL from the server's retry count and sends it with the api's
 * headers. A failed poll is logged and routed to one of three StkServer reactions by error type. A
 * successful body goes to parseWatchdog, which may confirm the event with the portal. If the body
 * holds a message, the job sends a notification intent to a service in its own package and opens a
 * message screen.
 */
package app.server2

import account.AccountConfig
import android.content.Intent
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.delay
import logging.DebugLog
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.model.StkWatchdogData
import tv.solvinia.molprovider.util.MClog

internal class StkWatchdogJob(
    private val portalServer: PortalServer.Profile,
    private val stkServer: StkServer,
    private val config: AccountConfig
) {

    /**
     * Never returns normally and ends only when the coroutine is cancelled at delay. A failed poll
     * does not stop the loop; the next poll waits the same timeout (the profile's seconds).
     */
    suspend fun run() {
        // The timeout is read once, before the loop, so a change to the profile takes effect only
        // when a new job runs.
        val timeout: Long = portalServer.watchdogTimeout
        while (true) {
            var initForWatchDog = 0
            // init is 1 only while retryCount is 0. With retryCount 0 the query carries init=0→1
            // and cur_play_type=0; with retryCount 2 it carries init=0 and cur_play_type=2.
            if (stkServer.retryCount == 0) {
                initForWatchDog = 1
            }

            // The base path is added first and the extra parameters second, and the headers are
            // then made for that same final URL.
            val url: String = StkApi.StkUtils.addExtraParam(
                StkApi.StkUtils.addBasePath(
                    "?action=get_events" + "&event_active_id" + "=" + "0" + "&init" + "=" + initForWatchDog +
                        "&type" + "=" + "watchdog" + "&cur_play_type" + "=" + stkServer.retryCount + "&JsHttpRequest" + "=" + "1-xml",
                    config
                ), config
            )

            val apiResult =
                StkApi.requestApi(url, stkServer.api.getHeaders(url, config))
            if (apiResult.error != null) {
                val sb = StringBuilder().append("watchdog name").append(":").append(stkServer.serverEntity.name)
                    .append(", ").append("time").append(": ").append(timeout)
                    .append(", ").append("error").append(":")
                DebugLog.f(sb, apiResult.error, "StkServer")
                // A when with no else: an error of any other type is only logged, and the loop
                // still waits and polls again.
                when (apiResult.error) {
                    is NetworkError -> {
                        stkServer.onAuthFailJsonEmpty()
                    }

                    is MessageError -> {
                        stkServer.onAuthorizationFail()
                    }

                    is ProviderError -> {
                        stkServer.onNoAccess()
                    }
                }

            } else {
                MClog.info("StkServer", "watchdog name" +":"+ stkServer.serverEntity.name + ", " + "time"+ ": " +
                    timeout +"]" )
                val message = apiResult.message
                if (message != null) {
                    // A null result covers a body that is not the expected JSON, a body with no
                    // message, and a parse failure. In each case nothing is shown.
                    val watchdogData = parseWatchdog(message)
                    if (watchdogData != null) {
                        val name: String = stkServer.serverEntity.name
                        val intent = Intent("tv.solvinia.notification.SEND_EVENT")
                        // The server id joined to the current millisecond time gives each
                        // notification its own id, for example "7-" followed by the millis, so two
                        // events from one server do not share an id.
                        val id =
                            stkServer.serverEntity.id.toString() + "-" + System.currentTimeMillis()
                        intent.putExtra("notification_type", 10)
                        intent.putExtra("notification_id", id)
                        intent.putExtra("notification_title", name)
                        intent.putExtra(
                            "notification_msg",
                            watchdogData.msg
                        )
                        intent.putExtra("notification_info", watchdogData.event)
                        // Restricting the intent to this app's own package keeps the service start
                        // within the app.
                        intent.setPackage(MolProvider.instance.packageName)
                        MolProvider.instance
                            .startService(intent)
                        // The portal's message and event are shown on screen by StkMessageActivity.
                        val screen = Intent()
                            .setClassName(MolProvider.instance.packageName, "tv.solvinia.mol3.molprovider.StkMessageActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("server_id", stkServer.serverEntity.id)
                            .putExtra("key", watchdogData.eventId)
                            .putExtra("msg", watchdogData.msg)
                            .putExtra("event", watchdogData.event)
                        // The screen intent has FLAG_ACTIVITY_NEW_TASK, which Android requires
                        // when an activity is started from a context that is not an Activity.
                        MolProvider.instance.startActivity(screen)
                    }
                }
            }
            // The profile timeout is in seconds, so 30 becomes a 30000 ms wait. Every poll ends
            // with this wait, whether it failed or succeeded.
            delay(timeout * 1000)
        }
    }

    /**
     * Any exception during parsing, including a missing "js" object, is caught below and yields
     * null. Confirmation with the portal is a side effect of parsing, so it happens here and not
     * in run.
     */
    private suspend fun parseWatchdog(body: String): StkWatchdogData? {
        try {
            val parser = JsonParser()
            val id: Int = stkServer.serverEntity.id
            val go =
                parser.parse(body).asJsonObject["js"].asJsonObject
            var evt: JsonElement? = null
            var nc: JsonElement? = null
            var reboot_after_ok: JsonElement? = null

            var s_evt = ""

            var s_msg = ""

            // Without a "data" object, s_msg stays empty and the method returns null after
            // logging.
            if (go.has("data")) {
                val data = go["data"].asJsonObject
                if (data.has("id")) {
                    evt = data["id"]
                }
                if (data.has("need_confirm")) {
                    nc = data["need_confirm"]
                }
                if (data.has("reboot_after_ok")) {
                    // the value is read but not used
                    reboot_after_ok = data["reboot_after_ok"]
                    try {
                        reboot_after_ok.asString
                    } catch (e: Exception) {
                        try {
                            reboot_after_ok.asInt.toString()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // If "event" is not a string primitive, the exception is swallowed and s_evt stays
                // empty. This does not stop the parse.
                if (data.has("event")) {
                    reboot_after_ok = data["event"]
                    try {
                        s_evt = reboot_after_ok.asString
                    } catch (ignored: Exception) {
                    }
                }
                var msg: JsonElement? = null
                if (data.has("msg")) {
                    msg = data["msg"]
                }
                // asString on a non-primitive msg throws, which drops the whole result to null.
                // Because msg is read before the confirm step, that confirm is then skipped too.
                if (msg != null) {
                    s_msg = msg.asString
                }

                // The portal is confirmed whenever both id and need_confirm are present, whatever
                // value need_confirm holds.
                if (evt != null && nc != null) {
                    MClog.info("StkServer", "watchdog confirm " +"id"+":" +evt + ", " + "nc"+ ":" +nc)
                    val watchdogId: String =
                        evt.asString
                    stkServer.api.confirmWatchdog(watchdogId, config)
                }
            }
            MClog.info("StkServer", "watchdog msg:" + s_msg + ", event:" + s_evt)
            // Only a non-empty msg yields data, with the event's name and id.
            return if (s_msg.isNotEmpty()) StkWatchdogData(
                id,
                s_msg,
                s_evt,
                evt?.asString?.toLongOrNull() ?: -1L
            ) else null
        } catch (ex: Exception) {
            // After this catch the method returns null, so run shows nothing for this poll.
            MClog.error("PortalServer", "watchdog parsing exception:$ex")
        }
        return null
    }
}
