/*
 * Carries the same columns as LiveChannelEntity for rows staged in a server update. A list of
 * these goes to ChannelStatusDao.insertChannelUpdates, which writes them to channels_update in one
 * transaction. Fields are plain JVM fields, and equality covers all of them.
 */
package app.channel.db

class LiveChannelUpdateEntity(
    @JvmField val number: Int,
    @JvmField val key: String,
    @JvmField val serverId: Int,
    @JvmField val channelType: Int,
    @JvmField val streamId: Long,
    @JvmField val channelNum: Int,
    @JvmField val name: String,
    @JvmField val logo: String?,
    @JvmField val playUrl: String?,
    @JvmField val xmltvId: String?,
    @JvmField val groupId: Int,
    @JvmField val archive: Int,
    @JvmField val pvr: Int,
    @JvmField val urlProtected: String,
    @JvmField val adult: Int,
) {
    /**
     * Value equality over all fifteen fields, stopping at the first mismatch. Nullable logo,
     * playUrl and xmltvId are equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveChannelUpdateEntity) return false

        if (number != other.number) return false
        if (key != other.key) return false
        if (serverId != other.serverId) return false
        if (channelType != other.channelType) return false
        if (streamId != other.streamId) return false
        if (channelNum != other.channelNum) return false
        if (name != other.name) return false
        if (logo != other.logo) return false
        if (playUrl != other.playUrl) return false
        if (xmltvId != other.xmltvId) return false
        if (groupId != other.groupId) return false
        if (archive != other.archive) return false
        if (pvr != other.pvr) return false
        if (urlProtected != other.urlProtected) return false
        return adult == other.adult
    }

    /**
     * Keeps hashCode consistent with equals by combining the same fields in the same order with
     * factor 31. A null contributes 0.
     */
    override fun hashCode(): Int {
        var result = number.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + channelType.hashCode()
        result = 31 * result + streamId.hashCode()
        result = 31 * result + channelNum.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (logo?.hashCode() ?: 0)
        result = 31 * result + (playUrl?.hashCode() ?: 0)
        result = 31 * result + (xmltvId?.hashCode() ?: 0)
        result = 31 * result + groupId.hashCode()
        result = 31 * result + archive.hashCode()
        result = 31 * result + pvr.hashCode()
        result = 31 * result + urlProtected.hashCode()
        result = 31 * result + adult.hashCode()
        return result
    }

    /**
     * Unlike LiveChannelEntity, includes logo and wraps the fields as ClassName(field=value, ...).
     */
    override fun toString(): String {
        return "LiveChannelUpdateEntity(number=${number}, key=${key}, serverId=${serverId}, channelType=${channelType}, streamId=${streamId}, channelNum=${channelNum}, name=${name}, logo=${logo}," +
                " playUrl=${playUrl}, xmltvId=${xmltvId}, groupId=${groupId}, archive=${archive}, pvr=${pvr}, urlProtected=${urlProtected}, adult=${adult})"
    }
}
