/*
 * Serves as the shared abstract base for portal-style servers on top of OttServerBase. It adds two
 * nested helpers. Profile cleans up connection settings, filling in a default timezone and a floor
 * on the connection count. PortalOption picks the URL to use and splits it into a domain part and
 * a path part.
 */
package app.server2

import account.AccountConfig
import app.mobile.Helpers
import app.server2.state.ServerState
import epg.cache.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog

/**
 * portal 계열 공통 base
 */
abstract class PortalServer(
    serverEntity: ServerEntity,
    accountEntity: AccountConfig,
    serverState: ServerState,
    epgUpdate: EpgUpdateEntity
) : OttServerBase(serverEntity, accountEntity, serverState, epgUpdate) {

    /**
     * Holds settings with constructor values cleaned up: timeout and EPG period are kept as given.
     */
    class Profile(
        val watchdogTimeout: Long,
        val epgPeriod: Int,
        timezone: String,
        maxConnectCnt: Int
    ) {
        /**
         * An empty timezone falls back to "Europe/Amsterdam"; any other value is kept as is.
         */
        var timezone = timezone.ifEmpty { "Europe/Amsterdam" }
        val defaultTimeDiff = 0
        /**
         * A negative count becomes 1; zero and positive values are kept, so 0 passes through
         * unchanged.
         */
        var maxConnectCnt = if (maxConnectCnt < 0) 1 else maxConnectCnt
        /**
         * Starts as "mpg" and changes only through setFormat; it is not part of toString.
         */
        var format: String = "mpg"
            private set
        fun setFormat(format: String) {
            this.format = format
        }

        override fun toString(): String {
            return "[Profile] watchdogTimeout:$watchdogTimeout, " +
                    "epgPeriod:$epgPeriod, " +
                    "timezone:$timezone, " +
                    "defaultTimeDiff:$defaultTimeDiff, " +
                    "maxConnectCnt:$maxConnectCnt"
        }
    }

    /**
     * The URL is chosen and split once, at construction; lastServerUrl cannot change afterwards.
     */
    class PortalOption(serverUrl: String?, orgUrl: String) {
        var serverDomain: String
        var serverPath: String
        val lastServerUrl: String

        init {
            // A null or empty serverUrl falls back to orgUrl.
            lastServerUrl = if (serverUrl.isNullOrEmpty()) orgUrl else serverUrl
            Helpers.logDebug("setServerUrl:", lastServerUrl, "PortalServer")
            // If both URLs are empty, the domain and path are both blank.
            if (lastServerUrl.isEmpty()) {
                serverDomain = ""
                serverPath = ""
            } else {
                // everything from the third '/' on is the path
                var slashCnt = 0
                val url = StringBuilder()
                val path = StringBuilder()
                for (c in lastServerUrl) {
                    if (c == '/') ++slashCnt
                    if (slashCnt >= 3) {
                        path.append(c)
                    } else {
                        url.append(c)
                    }
                }
                serverDomain = url.toString()
                serverPath = path.toString()

                MClog.d("PortalServer", "setServerUrl mServerDomain$serverDomain")
                MClog.d("PortalServer", "setServerUrl mServerPath$serverPath")
            }
        }

        override fun toString(): String {
            return "[Portal Option " +
                    "- lastServerUrl:$lastServerUrl, " +
                    "serverDomain:$serverDomain, " +
                    "serverPath:$serverPath"
        }
    }
}
