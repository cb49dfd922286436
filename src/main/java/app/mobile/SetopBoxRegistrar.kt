/*
 * Registers this device with a signup service through one blocking HTTP POST and turns the reply
 * into a RegisterResultBase. registerDevice collects the MAC, the serial when permitted, a loader
 * system id and the signed-in user's id, then posts them as a form together with two tokens from
 * FirebaseManager. A successful reply is parsed as JSON. Result 0 with a device object gives
 * ApiSuccess wrapping a SetopBoxInfo, and every other handled outcome gives an ApiFail code. The
 * object keeps no state between calls.
 */
package app.mobile

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import analytics.FirebaseManager
import app.util.AppHelpers
import app.download.OkHttpDownloader.ClientFactory
import network.NetworkUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealCall
import okhttp3.internal.readBomAsCharset
import org.json.JSONObject
import tv.solvinia.mol3.mobile.MobileActivity
import tv.solvinia.molprovider.util.JsonUtils
import app.screen.SystemPropertyUtils
import app.screen.Logger2
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Locale

object SetopBoxRegistrar {
    @JvmStatic
    fun registerDevice(activity: MobileActivity): RegisterResultBase {
        // The MAC is read from eth0 first and from eth1 if that is empty; if both are empty, "0"
        // is sent.
        var macAddress: String? = NetworkUtils.getMacAddressFromIFace("eth0")
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = NetworkUtils.getMacAddressFromIFace("eth1")
        }
        if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(macAddress)) {
            macAddress = "0"
        } else {
            // Colons are stripped here and the value is upper-cased below, so "aa:bb:cc:00:11:22"
            // becomes "AABBCC001122".
            macAddress = macAddress!!.replace(":", "")
        }
        // Locale.ROOT keeps the case mapping the same whatever the device language.
        val macAddr: String = macAddress!!.uppercase(Locale.ROOT)
        var serial: String = ""
        // The serial is read only when READ_PHONE_STATE is granted. Otherwise, or when the system
        // refuses access to it, an empty "sn" field is sent.
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                serial = Build.getSerial()
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }

        val t1 = "0x0"
        val ret = SystemPropertyUtils.getLoaderSystemId(t1)
        // Every "0x" is removed, so a returned "0x1A2B" is sent as "1A2B" and "0x0" as "0".
        var t = ret.replace("0x", "")


        val versionName = try {
            activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        var appVer = versionName ?: ""
        if (appVer.isEmpty()) {
            appVer = ""
        }

        AppHelpers.logDebug("MobileMgr", "registerDevice mac:$macAddr, sn:$serial, systemId:$t")

        val firebaseUser = FirebaseManager.getCurrentUser()
        var uuid: String? = ""

        if (firebaseUser != null) {
            // The uid is URL-encoded as UTF-8. This encoded form is what gets posted and what the
            // returned SetopBoxInfo carries.
            uuid = URLEncoder.encode(firebaseUser.uid, Charsets.UTF_8.name())
        }
        if (uuid == null) {
            uuid = ""
        }
        if (uuid.isEmpty()) {
            Logger2.logError2("MobileMgr", "registerDevice no firebase user")
            // Without a signed-in user nothing is sent and code 2 is returned.
            return ApiFail(2, "")
        }

        val token = FirebaseManager.token
        val fcmToken = FirebaseManager.messagingToken
        val headers = hashMapOf<String, String>()
        headers["User-Agent"] = "Acme Android MyTvOnline SetopBox"
        headers["version"] = appVer


        var reader: BufferedReader? = null
        try {
            // The mol3.signup.url system property can override the endpoint; otherwise the
            // built-in default is used.
            val api = System.getProperty("mol3.signup.url", "https://molm.service.example/api/auth/signup/device")!!
            val client: OkHttpClient = if (api.startsWith("https", false))
                ClientFactory.createHttpsClient(null, 120000L, 120000L, null)
            else
                ClientFactory.createHttpClient(null, 120000L, 120000L, null)

            val bodyBuilder = FormBody.Builder()
            bodyBuilder.add("mac", macAddr)
            bodyBuilder.add("sn", serial)
            bodyBuilder.add("system_id", t)
            bodyBuilder.add("token", token)
            bodyBuilder.add("uuid", uuid)
            bodyBuilder.add("fcm_token", fcmToken)
            val body: FormBody = bodyBuilder.build()
            val req = Request.Builder().url(api)
            req.method("POST", body)
            val request = req.build()
            var result = ""
            val call = RealCall(client, request, false)

            // execute() blocks until the reply arrives. An I/O failure is thrown out of this
            // method, and the finally block still closes the reader.
            val response: Response = call.execute()
            val responseCode = response.code
            AppHelpers.logDebug(
                "MobileMgr",
                "registerDevice success:" + response.isSuccessful + ", httpCode: " + responseCode
            )
            if (response.isSuccessful) {
                val responseBody = response.body
                if (responseBody != null) {
                    reader = BufferedReader(InputStreamReader(responseBody.byteStream()))
                    val sb = StringBuffer()
                    var str: String?
                    while ((reader.readLine().also { str = it }) != null) {
                        sb.append(str)
                    }
                    result = sb.toString()
                }
                AppHelpers.logDebug("MobileMgr", "registerSetopBox json: $result")

                // An empty or non-JSON body makes JSONObject throw, so the method ends with an
                // exception rather than an ApiFail.
                val json = JSONObject(result)
                // A missing "result" counts as -1 and, like any code other than 0 or 1, leads to
                // ApiFail(1).
                val resultCode = if (json.has("result")) json.getInt("result") else -1
                AppHelpers.logDebug("MobileMgr", "registerSetopBox resultCode:$resultCode")
                if (resultCode == 0) {
                    var deviceInfo: SetopBoxInfo? = null
                    if (json.has("device")) {
                        val deviceJson = json.getJSONObject("device")

                        val deviceId: Int = JsonUtils.Companion.getInt(deviceJson, "device_id")
                        val startdate: Long = JsonUtils.Companion.getLong(deviceJson, "startdate")
                        val enddate: Long = JsonUtils.Companion.getLong(deviceJson, "enddate")
                        // This is the secondary constructor, whose parameter order is uuid, start,
                        // id, end.
                        deviceInfo = SetopBoxInfo(uuid, startdate, deviceId, enddate)
                    }

                    AppHelpers.logDebug("MobileMgr", "registerSetopBox success setopInfo:$deviceInfo")
                    // Result 0 without a device object is handled like result 1: both give code 8.
                    if (deviceInfo == null) {
                        return ApiFail(8, "")
                    }
                    return ApiSuccess(deviceInfo)
                } else if (resultCode == 1) {
                    return ApiFail(8, "")
                }
                return ApiFail(1, "")
            } else {
                val result = response.body
                val resBody = if (result == null) null else {
                    // On an HTTP error the body is read only for logging. It is decoded with the
                    // Content-Type charset or UTF-8, honouring a byte-order mark, and use closes
                    // the source.
                    result.source().use { bodySource ->
                        val contentType = result.contentType()
                        val charset: Charset = contentType?.charset(Charsets.UTF_8)
                            ?: Charsets.UTF_8
                        bodySource.readString(bodySource.readBomAsCharset(charset))
                    }
                }
                Logger2.logInfo("MobileMgr", "registerSetopBox response body - $resBody")
            }
        } finally {
            reader?.close()
        }
        // Reached only after a non-successful HTTP status, and returns code 1.
        return ApiFail(1, "")
    }
}
