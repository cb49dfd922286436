/*
 * Holds one row of the server table as a mutable data class that can be parceled. Its Int columns
 * are read as flags through boolean helpers. Tuner entries reuse the url, userId and password
 * columns through alias properties. writeToParcel and the CREATOR's createFromParcel must write
 * and read the 31 constructor values in the same order and with the same types. The hand-written
 * equals and hashCode cover the same 31 fields. The companion object holds the table name, the
 * type codes and the defaults.
 */
package tv.solvinia.molprovider.module.db.etc.server

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so lookups by
 * name (such as the CREATOR field) still resolve.
 */
@Keep
data class ServerEntity(
    var id: Int,
    var serverType: Int,
    var enable: Int,
    var name: String,
    var url: String,
    var userId: String,
    var password: String,
    var epgOffset: Int,
    var userMac: String,
    var userSn: String,
    var deviceId1: String,
    var deviceId2: String,
    var playUserAgent: String,
    var apiUserAgent: String,
    var useUtc: Int,
    var useSimpleEpg: Int,
    var useGroupNumber: Int,
    var expireStatus: String,
    var expireTime: String,
    var installer: Int,
    var position: Int,
    var loginRequired: Int,
    var playlistVodUrl: String,
    var playlistEpgUrl1: String,
    var playlistEpgUrl2: String,
    var playlistEpgUrl3: String,
    var playlistEpgUrl4: String,
    var playlistEpgUrl5: String,
    var epgUpdateInterval: Long,
    var exportAdded: Int,
    var expireNotifyTime: String = ""
) : Parcelable {

    /**
     * Each flag helper here tests for exactly 1, so a stored 0, 2 or -1 all read as false; the raw
     * Int column stays public and may hold any of these.
     */
    fun isInstaller(): Boolean {
        return installer == 1
    }

    fun isEnable(): Boolean {
        return enable == 1
    }

    fun isLoginRequired(): Boolean {
        return loginRequired == 1
    }

    /**
     * This function and the useUtc property share a name, which Kotlin allows: useUtc() gives the
     * Boolean, and useUtc without parentheses gives the raw Int.
     */
    fun useUtc(): Boolean {
        return useUtc == 1
    }

    fun useGroupNumber(): Boolean {
        return useGroupNumber == 1
    }

    /**
     * The server's id under the name the provider code uses.
     */
    val serverId: Int
        get() = id

    // Tuner entries reuse the url column for the import url
    var tunerImportUrl: String
        get() = url
        set(value) {
            // The setter writes straight into url, so a tuner's import url can never differ from
            // url, and equals, hashCode, toString and the parcel all see the new value.
            url = value
        }

    // Tuner entries reuse the userId column for their options
    var tunerOptions: String
        get() = userId
        set(value) {
            userId = value
        }

    // Tuner entries reuse the password column for the last scanned data
    var tunerLastScannedData: String
        get() = password
        set(value) {
            password = value
        }

    /**
     * Gives a short log label with only id, name and type, for example "ServerEntity[3/Home, type:
     * 4096]".
     */
    fun toSimpleString(): String {
        return "ServerEntity[$id/$name, type: $serverType]"
    }

    /**
     * Lists the columns in constructor order, but leaves out useUtc, useSimpleEpg, useGroupNumber
     * and expireNotifyTime. Two entities that print the same can therefore still be unequal. Each
     * other value is appended as it is stored.
     */
    override fun toString(): String {
        val builder =
            StringBuilder().apply {
                append("ServerEntity [")
                append("id:").append(id)
                append(", serverType:").append(serverType)
                append(", enable:").append(enable)
                append(", name:").append(name)
                append(", url:").append(url)
                append(", userId:").append(userId)
                append(", password:").append(password)
                append(", epgOffset:").append(epgOffset)
                append(", userMac:").append(userMac)
                append(", userSn:").append(userSn)
                append(", deviceId1:").append(deviceId1)
                append(", deviceId2:").append(deviceId2)
                append(", playerUserAgent:").append(playUserAgent)
                append(", apiUserAgent:").append(apiUserAgent)
                append(", expireStatus:").append(expireStatus)
                append(", expireTime:").append(expireTime)
                append(", installer:").append(installer)
                append(", position:").append(position)
                append(", loginRequired:").append(loginRequired)
                append(", vodUrl:").append(playlistVodUrl)
                append(", epgUrl1:").append(playlistEpgUrl1)
                append(", epgUrl2:").append(playlistEpgUrl2)
                append(", epgUrl3:").append(playlistEpgUrl3)
                append(", epgUrl4:").append(playlistEpgUrl4)
                append(", epgUrl5:").append(playlistEpgUrl5)
                append(", interval:").append(epgUpdateInterval)
                append(", exportAdded:").append(exportAdded)
            }
        // The closing bracket is added after the apply block, so the builder's last entry is
        // exportAdded.
        return builder.append(']').toString()
    }

    /**
     * Returns 0 because the parceled contents hold only Ints, a Long and Strings, with no file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order and type of every write here must match the positional reads in
     * CREATOR.createFromParcel. Moving, adding or removing one field on only one side shifts every
     * later value: a read may fail, or a value may land in the wrong column.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeInt(id)
        dest.writeInt(serverType)
        dest.writeInt(enable)
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(userId)
        dest.writeString(password)
        dest.writeInt(epgOffset)
        dest.writeString(userMac)
        dest.writeString(userSn)
        dest.writeString(deviceId1)
        dest.writeString(deviceId2)
        dest.writeString(playUserAgent)
        dest.writeString(apiUserAgent)
        dest.writeInt(useUtc)
        dest.writeInt(useSimpleEpg)
        dest.writeInt(useGroupNumber)
        dest.writeString(expireStatus)
        dest.writeString(expireTime)
        dest.writeInt(installer)
        dest.writeInt(position)
        dest.writeInt(loginRequired)
        dest.writeString(playlistVodUrl)
        dest.writeString(playlistEpgUrl1)
        dest.writeString(playlistEpgUrl2)
        dest.writeString(playlistEpgUrl3)
        dest.writeString(playlistEpgUrl4)
        dest.writeString(playlistEpgUrl5)
        dest.writeLong(epgUpdateInterval)
        dest.writeInt(exportAdded)
        // Written last because it is the last constructor argument; it is the only one with a
        // default, and that default does not apply when reading, so the value must always be
        // written.
        dest.writeString(expireNotifyTime)
    }

    /**
     * Checks all 31 constructor fields, stopping at the first field that differs. Any field added
     * to the constructor needs a check here and a matching term in hashCode, or equal objects
     * could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ServerEntity) {
            return false
        }

        if (id != other.id) {
            return false
        }
        if (serverType != other.serverType) {
            return false
        }
        if (enable != other.enable) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (url != other.url) {
            return false
        }
        if (userId != other.userId) {
            return false
        }
        if (password != other.password) {
            return false
        }
        if (epgOffset != other.epgOffset) {
            return false
        }
        if (userMac != other.userMac) {
            return false
        }
        if (userSn != other.userSn) {
            return false
        }
        if (deviceId1 != other.deviceId1) {
            return false
        }
        if (deviceId2 != other.deviceId2) {
            return false
        }
        if (playUserAgent != other.playUserAgent) {
            return false
        }
        if (apiUserAgent != other.apiUserAgent) {
            return false
        }
        if (useUtc != other.useUtc) {
            return false
        }
        if (useSimpleEpg != other.useSimpleEpg) {
            return false
        }
        if (useGroupNumber != other.useGroupNumber) {
            return false
        }
        if (expireStatus != other.expireStatus) {
            return false
        }
        if (expireTime != other.expireTime) {
            return false
        }
        if (installer != other.installer) {
            return false
        }
        if (position != other.position) {
            return false
        }
        if (loginRequired != other.loginRequired) {
            return false
        }
        if (playlistVodUrl != other.playlistVodUrl) {
            return false
        }
        if (playlistEpgUrl1 != other.playlistEpgUrl1) {
            return false
        }
        if (playlistEpgUrl2 != other.playlistEpgUrl2) {
            return false
        }
        if (playlistEpgUrl3 != other.playlistEpgUrl3) {
            return false
        }
        if (playlistEpgUrl4 != other.playlistEpgUrl4) {
            return false
        }
        if (playlistEpgUrl5 != other.playlistEpgUrl5) {
            return false
        }
        if (epgUpdateInterval != other.epgUpdateInterval) {
            return false
        }
        if (exportAdded != other.exportAdded) {
            return false
        }
        if (expireNotifyTime != other.expireNotifyTime) {
            return false
        }
        return true
    }

    /**
     * Folds each field in with the usual multiply-by-31 step, and Int overflow simply wraps
     * around. For example, id 2 and serverType 3 give 31*2+3 = 65 before the next field is added.
     * All the fields are vars, so changing one after the entity is placed in a HashSet or used as
     * a HashMap key changes its hash, and the entity can no longer be found there.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + serverType
        result = 31 * result + enable
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + epgOffset
        result = 31 * result + userMac.hashCode()
        result = 31 * result + userSn.hashCode()
        result = 31 * result + deviceId1.hashCode()
        result = 31 * result + deviceId2.hashCode()
        result = 31 * result + playUserAgent.hashCode()
        result = 31 * result + apiUserAgent.hashCode()
        result = 31 * result + useUtc
        result = 31 * result + useSimpleEpg
        result = 31 * result + useGroupNumber
        result = 31 * result + expireStatus.hashCode()
        result = 31 * result + expireTime.hashCode()
        result = 31 * result + installer
        result = 31 * result + position
        result = 31 * result + loginRequired
        result = 31 * result + playlistVodUrl.hashCode()
        result = 31 * result + playlistEpgUrl1.hashCode()
        result = 31 * result + playlistEpgUrl2.hashCode()
        result = 31 * result + playlistEpgUrl3.hashCode()
        result = 31 * result + playlistEpgUrl4.hashCode()
        result = 31 * result + playlistEpgUrl5.hashCode()
        // Long.hashCode XORs the high and low 32 bits; 86_400_000 fits in 32 bits, so for that
        // interval the term is 86_400_000 itself.
        result = 31 * result + epgUpdateInterval.hashCode()
        result = 31 * result + exportAdded
        result = 31 * result + expireNotifyTime.hashCode()
        return result
    }

    companion object {
        const val SERVER_ID_TUNER = 65535
        const val DEFAULT_POSITION = Int.MAX_VALUE
        const val DEFAULT_USE_UTC = 1
        const val DEFAULT_USE_GROUP_NUMBER = 0
        const val DEFAULT_EPG_PLAYLIST_INTERVAL = 86_400_000L // 24hours
        /**
         * The digit grouping is unusual, but the value is 10,800,000 ms, which is 3 × 3,600,000
         * ms, matching the 3-hour note.
         */
        const val DEFAULT_EPG_STK_INTERVAL = 108_00_000L // 3hours
        const val DEFAULT_EPG_XTC_INTERVAL = 86_400_000L // 24hours
        const val DEFAULT_EPG_INTERVAL = -1L
        const val EPG_MODE_USE_ALL = 0
        const val EPG_MODE_USE_SIMPLE = 1
        const val TB_NAME = "server"
        const val TYPE_PORTAL = 0x1000
        const val TYPE_PLAYLIST = 0x1001
        const val TYPE_TUNER = 0x2000

        @JvmField
        val CREATOR: Parcelable.Creator<ServerEntity> = object : Parcelable.Creator<ServerEntity> {
            override fun createFromParcel(parcel: Parcel): ServerEntity {
                // Arguments are positional, so their order is the parcel's read order and must
                // track writeToParcel. Each readString()!! throws a NullPointerException if a null
                // string was parceled. Values written by writeToParcel come from non-null
                // properties, so a round trip from this class always yields non-null values.
                return ServerEntity(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                )
            }

            // Returns an array of the requested size filled with nulls, which the Parcelable
            // contract fills in later.
            override fun newArray(size: Int): Array<ServerEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
