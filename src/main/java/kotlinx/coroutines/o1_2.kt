package kotlinx.coroutines

import java.io.File
import okhttp3.Interceptor
import okhttp3.Response
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.ChannelData
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.FavGroupData
import channel.group.FavGroup

/** The short names the app calls for the helpers in [AppUtils]. */
object o1_2 {
    /** Runs an image request; a failed call comes back as an empty 408 response. */
    @JvmStatic
    fun a(chain: Interceptor.Chain): Response = AppUtils.executeRequest(chain)

    /** Whole seconds of [millis] followed by a space. */
    @JvmStatic
    fun c(millis: Long): String = AppUtils.formatSeconds(millis)

    /** A favourite group with its own channels and the extra [channels], ready for the database. */
    @JvmStatic
    fun d(group: FavGroup, channels: ArrayList<Channel>?): FavGroupData = AppUtils.toFavoriteGroupEntity(group, channels)

    /** [millis] as yyyy-MM-dd HH:mm:ss. */
    @JvmStatic
    fun e(millis: Long): String = AppUtils.formatDateTime(millis)

    @JvmStatic
    fun e(millis: Int): String = AppUtils.formatDateTime(millis.toLong())

    /** [millis] as yyyy-MM-dd HH:mm. */
    @JvmStatic
    fun f(millis: Long): String = AppUtils.formatDateMinutes(millis)

    @JvmStatic
    fun f(millis: Int): String = AppUtils.formatDateMinutes(millis.toLong())

    /** Copies the file at [source] to [target]. */
    @JvmStatic
    fun g(source: String, target: String) = AppUtils.copyFile(source, target)

    /** [format] filled with [args] in the in-app locale. */
    @JvmStatic
    fun i(format: String, vararg args: Any?): String = AppUtils.formatLocalized(format, *args)

    /** Channels [startChannel]..[endChannel] from [startFreq], [freqStep] apart. */
    @JvmStatic
    fun k(startChannel: Int, endChannel: Int, startFreq: Int, freqStep: Int, modulation: Int) =
        AppUtils.buildFrequencies(startChannel, endChannel, startFreq, freqStep, modulation)

    /** Channels [startChannel]..[endChannel] on the listed [frequencies]. */
    @JvmStatic
    fun l(startChannel: Int, frequencies: List<Int>, endChannel: Int) =
        AppUtils.buildChannelDatas(startChannel, frequencies, endChannel)

    /** A digit or letter byte as itself, any other byte as two hex digits. */
    @JvmStatic
    fun m(value: Byte): String = AppUtils.toHexChar(value)

    /** Whether this device's loader system id is the target one. */
    @JvmStatic
    fun o(): Boolean = AppUtils.isTargetDevice()

    /** The simulated-MAC file on internal or USB storage, or null. */
    @JvmStatic
    fun p(): File? = AppUtils.findSimulMacFile()

    /** The name of a recording mode. */
    @JvmStatic
    fun r(mode: Int): String = AppUtils.recordingModeName(mode)

    /** A channel's identity and name as stored with a favourite. */
    @JvmStatic
    fun v(channel: Channel): ChannelData = AppUtils.toFavoriteChannelEntity(channel)
}
