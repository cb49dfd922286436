/*
 * Models a server account that carries login credentials, device identifiers, user agents and an
 * expiry; it is built from a ServerConfig and exposed through the Server and ChannelListSource
 * overrides. The constructor copies the config fields and derives two values: expireTimeMs, by
 * parsing the expire text in the companion, and the last reminder days and time, by splitting
 * expireRemindInfo on underscores. Each getter and single-argument setter reads or writes one
 * string field, and copyFrom reuses those setters to take another PtServer's values. Expiry text
 * that no known pattern parses is logged, reported to Crashlytics and treated as 0.
 */
package tv.solvinia.mol3.live.server

import android.text.TextUtils
import app.live.group.GroupDisplayMode
import app.live.group.Server
import app.live.group.StalkerServer
import app.live2.ChannelListSource
import app.live2.LiveLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

open class PtServer(config: ServerConfig) : Server(config), ChannelListSource {

    var userId: String
    var userPassword: String

    var epgMode: GroupDisplayMode
    var mac: String
    var serialNumber: String
    var deviceIds: ArrayList<String>
    var playUserAgent: String
    var apiUserAgent: String
    var expireStatus: String
    var expireTime: String
    /**
     * A value of 0 means no expiry or unparseable text, and -1 means unlimited. It is set once
     * from the config and never recomputed, so a later change to expireTime through copyFrom
     * leaves it as it was.
     */
    val expireTimeMs: Long
    /**
     * Both reminder fields are null when expireRemindInfo is empty.
     */
    var lastRemindedExpireTimeMs: Long?
    var lastExpireRemindDays: Int?
    val loginRequired: Boolean

    init {
        userId = config.userId
        userPassword = config.userPassword
        expireStatus = config.expireStatus
        expireTime = config.expireTime
        expireTimeMs = toExpireTimeMs(config)
        // expireRemindInfo holds days and time joined by an underscore, so "7_123456" gives 7 days
        // and 123456 ms; the text is split again for each field.
        lastExpireRemindDays = ValueSplitter.splitFields(config.expireRemindInfo)?.get(0)?.toInt()
        lastRemindedExpireTimeMs = ValueSplitter.splitFields(config.expireRemindInfo)?.get(1)?.toLong()
        loginRequired = config.loginRequired
        epgMode = config.epgMode
        mac = config.mac
        serialNumber = config.serialNumber
        deviceIds = config.deviceIds
        playUserAgent = config.playUserAgent
        apiUserAgent = config.apiUserAgent
    }

    override fun getServerType(): String {
        return "PtServer"
    }

    /**
     * Pairs a SimpleDateFormat pattern with a step that prepares the text before parsing; the base
     * step leaves the text unchanged.
     */
    open class DatePattern(val pattern: String) {
        open fun normalize(date: String): String {
            return date
        }
    }

    class StrippedDatePattern(pattern: String) : DatePattern(pattern) {
        /**
         * Removes only leading and trailing space characters, not tabs or newlines.
         */
        override fun normalize(date: String): String {
            return date.trim(' ')
        }
    }

    override fun getUserAgent(): String {
        return playUserAgent
    }

    override fun hasGroups(): Boolean {
        // True only when this instance is also a StalkerServer.
        return this is StalkerServer
    }

    override fun select(value: String) {
        serialNumber = value
    }

    override fun deselect(value: String) {
        playUserAgent = value
    }

    override fun rename(value: String) {
        mac = value
    }

    override fun remove(value: String) {
        apiUserAgent = value
    }

    override fun replaceAll(values: ArrayList<String>) {
        deviceIds = values
    }

    override fun getName(): String {
        return playUserAgent
    }

    override fun getItems(): ArrayList<String> {
        return deviceIds
    }

    override fun getId(): String {
        return serialNumber
    }

    override fun getTitle(): String {
        return mac
    }

    override fun getIconUrl(): String {
        return apiUserAgent
    }

    override fun describe(): String {
        return "PtServer[${super.describe()}" +
            ", userId:$userId" +
            ", userPassword:$userPassword" +
            ", epgMode:$epgMode" +
            ", mac:$mac" +
            ", serialNumber:$serialNumber" +
            ", deviceIds:$deviceIds" +
            ", playUserAgent:$playUserAgent" +
            ", apiUserAgent:$apiUserAgent" +
            ", expireStatus:$expireStatus" +
            ", expireTime:$expireTime" +
            ", expireTimeMs:$expireTimeMs" +
            ", lastRemindedExpireTimeMs:$lastRemindedExpireTimeMs" +
            ", lastExpireRemindDays:$lastExpireRemindDays" +
            ", isInstaller:$installer" +
            ", loginRequired:$loginRequired]"
    }

    /**
     * Takes the other server's fields through rename, select, replaceAll, deselect and remove, so
     * any overrides of those setters also run. epgMode, loginRequired and the expiry values
     * derived at construction stay as they were.
     */
    override fun copyFrom(other: Server) {
        super.copyFrom(other)
        // Throws ClassCastException unless other is a PtServer; after this line other is
        // smart-cast.
        other as PtServer
        userId = other.userId
        userPassword = other.userPassword
        rename(other.mac)
        select(other.serialNumber)
        replaceAll(other.deviceIds)
        deselect(other.playUserAgent)
        remove(other.apiUserAgent)
        expireStatus = other.expireStatus
        expireTime = other.expireTime
    }

    object ValueSplitter {
        private val ModelDelimiter = "_"

        /**
         * Returns null for an empty value; otherwise it splits on every underscore, so text
         * without one yields a one-element list.
         */
        fun splitFields(value: String): List<String>? {
            return if (value.isNotEmpty()) {
                value.split(ModelDelimiter)
            } else {
                null
            }
        }
    }

    class ServerConfig : Config {
        val userId: String
        val userPassword: String
        val epgMode: GroupDisplayMode
        val mac: String
        val serialNumber: String
        val deviceIds: ArrayList<String>
        val playUserAgent: String
        val apiUserAgent: String
        val expireStatus: String
        val expireTime: String
        val expireRemindInfo: String
        val loginRequired: Boolean

        constructor(
            id: Int,
            serverType: Int,
            name: String,
            url: String,
            epgMode: GroupDisplayMode,
            epgTimeOffsetMs: Long,
            position: Int,
            isEnabled: Boolean,
            userId: String,
            userPassword: String,
            mac: String,
            serialNumber: String,
            deviceIds: ArrayList<String>,
            playUserAgent: String,
            apiUserAgent: String,
            expireStatus: String,
            expireTime: String,
            expireRemindInfo: String,
            isInstaller: Boolean,
            loginRequired: Boolean,
            epgUpdateIntervalMs: Long,
        ) : super(
            id,
            serverType,
            name,
            url,
            epgTimeOffsetMs,
            position,
            isEnabled,
            isInstaller,
            epgUpdateIntervalMs,
        ) {
            this.userId = userId
            this.userPassword = userPassword
            this.epgMode = epgMode
            this.mac = mac
            this.serialNumber = serialNumber
            this.deviceIds = deviceIds
            this.playUserAgent = playUserAgent
            this.apiUserAgent = apiUserAgent
            this.expireStatus = expireStatus
            this.expireTime = expireTime
            this.expireRemindInfo = expireRemindInfo
            this.loginRequired = loginRequired
        }

        /**
         * Builds a config for a new server: id and position are -1, type is 2, it is enabled, with
         * no installer or login and an EPG update interval of -1. Expiry and reminder text are
         * empty, which the PtServer constructor turns into expireTimeMs 0 and null reminder
         * fields.
         */
        constructor(
            name: String,
            url: String,
            epgMode: GroupDisplayMode,
            epgTimeOffsetMs: Long,
            userId: String,
            userPassword: String,
            mac: String,
            serialNumber: String,
            deviceIds: ArrayList<String>,
            playUserAgent: String,
            apiUserAgent: String,
        ) : this(
            -1,
            2,
            name,
            url,
            epgMode,
            epgTimeOffsetMs,
            -1,
            true,
            userId,
            userPassword,
            mac,
            serialNumber,
            deviceIds,
            playUserAgent,
            apiUserAgent,
            "",
            "",
            "",
            false,
            false,
            -1L,
        )
    }

    companion object {

        /**
         * The patterns are tried in order and the first successful parse wins; Locale.US makes
         * MMMM match English month names.
         */
        private val DATE_FORMATS = listOf(
            DatePattern("MMMM dd, yyyy, h:mm a"),
            DatePattern("MMMM dd, yyyy HH:mm"),
            DatePattern("yyyy-MM-dd"),
            DatePattern("yyyy-MMM-dd"),
        )

        // Supported "MM.dd.yyyy" style.
        private val DOT_DATE_FORMATS = listOf(
            StrippedDatePattern("MM.dd.yyyy"),
            StrippedDatePattern("yyyy-MM-dd"),
        )

        /**
         * Converts expireTime to epoch milliseconds: empty text gives 0, "Unlimited" in any case
         * gives -1, and all-digit text is taken as the millisecond value itself.
         */
        private fun toExpireTimeMs(con: ServerConfig): Long {
            val dateText = con.expireTime

            if (dateText.isEmpty()) {
                return 0
            }
            if (dateText.equals("Unlimited", true)) {
                return -1
            }
            if (TextUtils.isDigitsOnly(dateText)) {
                return dateText.toLong()
            }

            // A "(N days)" or "(N day)" marker anywhere in the text selects the dot list, for
            // example text in MM.dd.yyyy form followed by " (30 days)". DateFormat.parse stops
            // after the date, so the trailing marker does not block the match.
            val isDotDataFormat = Pattern.compile("\\(\\d+ days\\)").matcher(dateText).find() ||
                Pattern.compile("\\(\\d+ day\\)").matcher(dateText).find()
            val formats = if (isDotDataFormat) DOT_DATE_FORMATS else DATE_FORMATS

            for (format in formats) {
                var date: Date? = null
                try {
                    val s = format.normalize(dateText)
                    val formatter = SimpleDateFormat(format.pattern, Locale.US)
                    // Strict parsing rejects out-of-range values such as month 13 instead of
                    // rolling them over.
                    formatter.isLenient = false
                    date = formatter.parse(s)
                } catch (_: Exception) {
                    // Ignored.
                }
                // A null date means this pattern threw, so the loop moves on to the next one.
                if (date != null) {
                    LiveLog.debug("PtServer", "toExpireTimeMsStk - parsed \"$dateText\" -> $date, pattern:${format.pattern}")
                    return date.time
                }
            }
            // This point is reached only when every pattern in the chosen list failed; formatClass
            // shows which list was used. The text is then reported and 0 is returned, the same
            // result as for empty text.
            LiveLog.info("PtServer", "toExpireTimeMsStk - parse failed \"$dateText\", url:${con.url}, formatClass:${formats.lastOrNull()?.javaClass?.simpleName}")
            FirebaseCrashlytics.getInstance().recordException(ExpireDateParseException(dateText, con.url))

            return 0
        }
    }

    /**
     * Reported to Crashlytics for unparseable expiry text; the message is built from the text and
     * the server URL each time it is read.
     */
    class ExpireDateParseException(val dateText: String?, val serverUrl: String) : Exception() {
        override val message: String
            get() = "Undefined expire time format:\"$dateText\", server url:$serverUrl"
    }
}
