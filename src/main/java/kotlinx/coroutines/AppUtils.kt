/*
 * Gathers unrelated helpers in one object: coroutine state unwrapping and completion markers, an
 * HTTP chain step that turns an IOException into an empty 408 response, favorite channel entity
 * conversion, date and duration formatting, file copying, tuner channel list building, device info
 * file lookup, JSON switch mode selection, and host name canonicalization. Host canonicalization
 * runs through parseIpv6, which hands an embedded dotted quad to decodeIpv4Suffix, and then
 * through inet6AsString for the text form. readDeviceInfo depends on findSimulMacFile to locate
 * its input. Apart from the immutable marker values at the end, the object keeps no state, so its
 * methods can be called in any order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_RECEIVER_TYPE")

package kotlinx.coroutines

import android.util.Log
import okio.Buffer
import descriptors.ListKindLike
import descriptors.MapKeyKindLike
import descriptors.PolymorphicKindLike
import descriptors.PrimitiveKindLike
import descriptors.SerialDescriptorLike
import deviceinfo.DeviceInfo
import channel.group.FavGroup
import app.tuner.CountryChannels.Channel as Channel2
import http.BufferedResponseBody
import http.ProtocolVersion
import http.ResponseResult
import httpchain.ChainRequest
import httputil.HttpUtil
import java.io.BufferedReader
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.net.IDN
import java.net.InetAddress
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale
import java.util.regex.Pattern
import json.Json
import jsonerrors.InvalidKeyKindException
import jsonmode.SwitchMode
import kotlinx.coroutines.internal.Symbol
import app.language.LanguageManager
import app.channel.state.ChannelMappings
import app.storage.StorageManager2
import tasks.ChannelGroupLogger
import tasks.FavGroupLike
import tasks.LogEntry
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.ChannelData
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.FavChannelData
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.FavGroupData
import app.screen.Logger2
import app.screen.SystemPropertyUtils

object AppUtils {

    /**
     * If the value is an IncompleteStateBox, its inner state is returned; if that inner state is
     * null, the box itself comes back, and any other value passes through unchanged.
     */
    fun unwrapCause(state: Any?): Any? {
        val c = state as? IncompleteStateBox
        return c?.state ?: state
    }

    /**
     * Only IOException is caught, and it becomes a built response, so the caller receives a
     * response instead of that exception; any other exception still propagates. Both paths then
     * log the status code, content type and URL.
     */
    fun executeRequest(chain: ChainRequest): ResponseResult {
        val req = chain.request()
        var response: ResponseResult
        try {
            response = chain.proceed(req)
        } catch (e: IOException) {
            Logger2.logInfo(
                "unsafeOkhttpClient",
                "glide load failed. cause by: " + e.message
            )
            // Substitute an empty 408 response for the failed call.
            val builder = okhttp3.Response.Builder()
            builder.protocol(ProtocolVersion.HTTP_1_0)
            builder.request(req)
            builder.code(408)
            builder.message("empty response. cause by " + e.message)
            val emptyBuffer = Buffer()
            // Writing zero bytes leaves the buffer empty, which matches the 0 length given to the
            // body.
            emptyBuffer.write(ByteArray(0), 0, 0)
            builder.body(BufferedResponseBody(null, 0, emptyBuffer))
            response = builder.build()
        }
        // This is null when the response has no body or no content type, and the log line then
        // shows "null".
        val ct = response.body?.contentType()?.toString()
        Logger2.logInfo(
            "unsafeOkhttpClient",
            "response >> code ${response.code} content-type $ct url ${req.url}"
        )
        return response
    }

    fun logPrefixed(entry: LogEntry, group: FavGroupLike, prefix: String) {
        // The prefix is left-aligned and padded to 22 characters but never cut, so "load" gets 18
        // trailing spaces and a 30-character prefix stays whole.
        val padded = "%-22s".format(prefix)
        ChannelGroupLogger.logger.fine("${group.name} $padded: ${entry.message}")
    }

    fun formatSeconds(millis: Long): String {
        // Integer division truncates toward zero, so 1999 gives "1 " and -1500 gives "-1 ", both
        // with a trailing space.
        return "${millis / 1000} "
    }

    /**
     * The group's own channels keep their list index as their position. Channels from the optional
     * extra list are appended with position -1, and a null list adds nothing.
     */
    fun toFavoriteGroupEntity(group: FavGroup, channels: ArrayList<Channel>?): FavGroupData {
        val ui = group.uid
        val groupId = ui.groupId
        val groupType = ChannelMappings.streamTypeToIndex(ui.streamType)

        val items = ArrayList<FavChannelData>()

        for ((idx, channel) in group.channels.withIndex()) {
            val chUid = channel.uid
            val serverId = chUid.serverId
            val groupIdChild = chUid.groupId
            val channelId = chUid.channelId
            val streamTypeIndex = ChannelMappings.streamTypeToIndex(chUid.streamType)
            val netId = channel.netId()
            val tpId = channel.tpId()
            val tsId = channel.tsId()
            val name = channel.name
            val chData = ChannelData(
                serverId, groupIdChild, channelId, streamTypeIndex,
                netId, tpId, tsId, name
            )
            items.add(FavChannelData(chData, idx))
        }

        channels?.forEach { channel ->
            val chUid = channel.uid
            val serverId = chUid.serverId
            val groupIdChild = chUid.groupId
            val channelId = chUid.channelId
            val streamTypeIndex = ChannelMappings.streamTypeToIndex(chUid.streamType)
            val netId = channel.netId()
            val tpId = channel.tpId()
            val tsId = channel.tsId()
            val name = channel.name
            val chData = ChannelData(
                serverId, groupIdChild, channelId, streamTypeIndex,
                netId, tpId, tsId, name
            )
            items.add(FavChannelData(chData, -1))
        }

        return FavGroupData(groupId, groupType, items)
    }


    fun formatDateTime(millis: Long): String {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // formats in the default time zone, and Locale.US fixes the digits and separators.
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        return f.format(millis)
    }

    fun formatDateMinutes(millis: Long): String {
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        return f.format(millis)
    }

    fun copyFile(source: String ,target: String) {
        Logger2.logInfo("FileUtils", "copy source:${source}, target:${target}")

        // A missing source only logs and returns, so the caller gets no sign that nothing was
        // copied.
        if(!File(source).exists()) {
            Log.d("FileUtils", "[copy] file not exist : ${source}");
            return;
        }

        try {
            var src: File? = File(source)
            var targetFile = File(target)
            // createNewFile has no effect if the target already exists; FileOutputStream then
            // truncates it before the copy.
            targetFile.createNewFile()

            FileInputStream(src).use { fis ->
            FileOutputStream(targetFile).use { fos ->

            var inChannel: FileChannel = fis.getChannel()
            var outChannel: FileChannel  = fos.getChannel()

            inChannel.transferTo(0, inChannel.size(), outChannel);

            fos.flush()
            // sync forces the copied bytes to the storage device before the method returns.
            fos.getFD().sync()

            outChannel.close();
            inChannel.close();
            Log.d("FileUtils", "copy complete : ${source} -> ${target}");
            }
            }
        } catch (e: Exception) {
            // Any failure is printed and swallowed, and a partly written target can be left
            // behind.
            e.printStackTrace();
        }
    }

    // Parses the IPv6 literal in input[pos, limit), or returns null if it is malformed.
    fun parseIpv6(input: String, pos: Int, limit: Int): InetAddress? {
        // address collects the 16 result bytes, b is the next byte to write, compress is the byte
        // offset just after a "::", and groupOffset marks where the last hex group started so it
        // can be re-read as IPv4.
        val address = ByteArray(16)
        var b = 0
        var compress = -1
        var groupOffset = -1

        var i = pos
        while (i < limit) {
            // Input that remains after all 16 bytes are filled is rejected.
            if (b == address.size) {
                return null
            }

            if (i + 2 <= limit && input.startsWith("::", i)) {
                if (compress != -1) {
                    return null
                }
                i += 2
                // The "::" reserves one zero group. compress records where the groups after it
                // begin, so they can be shifted to the end later.
                b += 2
                compress = b
                if (i == limit) {
                    break
                }
            } else if (b != 0) {
                when {
                    input.startsWith(":", i) -> i++
                    input.startsWith(".", i) -> {
                        val embeddedIpv4Ok = decodeIpv4Suffix(
                            input, groupOffset, limit, address, b - 2,
                        )
                        if (!embeddedIpv4Ok) {
                            return null
                        }
                        // The IPv4 part writes four bytes over the two already counted, so b grows
                        // by two. The loop ends because the dotted quad must be the last part.
                        b += 2
                        break
                    }
                    else -> {
                        return null
                    }
                }
            }

            groupOffset = i
            var groupValue = 0
            while (i < limit) {
                val c = input[i]
                val hexDigit = HttpUtil.parseHexDigit(c)
                if (hexDigit == -1) {
                    break
                }
                groupValue = (groupValue shl 4) + hexDigit
                i++
            }
            val groupLength = i - groupOffset
            // Each group must have one to four hex digits, so its value fits in 16 bits.
            if (groupLength == 0 || groupLength > 4) {
                return null
            }

            // Each group is stored high byte first.
            address[b++] = (groupValue.ushr(8) and 0xff).toByte()
            address[b++] = (groupValue and 0xff).toByte()
        }

        if (b != address.size) {
            if (compress == -1) {
                return null
            }
            // Example "::1": after parsing, b=4 and compress=2 with bytes 0,1 at offsets 2 and 3.
            // These move to offsets 14 and 15, and offsets 2 to 13 are zeroed, giving all zeros
            // ending in 1.
            System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
            Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
        }
        // For an IPv4-mapped address, Java returns an Inet4Address with only 4 bytes, which
        // canonicalizeHost handles.
        return InetAddress.getByAddress(address)
    }

    private fun decodeIpv4Suffix(
        input: String,
        pos: Int,
        limit: Int,
        address: ByteArray,
        addressOffset: Int,
    ): Boolean {
        // Writes exactly four octets starting at addressOffset and consumes the input up to limit,
        // or returns false.
        var b = addressOffset

        var i = pos
        while (i < limit) {
            if (b == address.size) {
                return false
            }

            // Every octet after the first must be preceded by a '.'.
            if (b != addressOffset) {
                if (input[i] != '.') {
                    return false
                }
                i++
            }

            var value = 0
            val groupOffset = i
            while (i < limit) {
                val c = input[i]
                if (c < '0' || c > '9') break
                // A digit after a leading zero is rejected, so "01" fails while "0" alone is
                // accepted.
                if (value == 0 && groupOffset != i) {
                    return false
                }
                value = value * 10 + c.code - '0'.code
                if (value > 255) {
                    return false
                }
                i++
            }
            val groupLength = i - groupOffset
            if (groupLength == 0) {
                return false
            }

            address[b++] = value.toByte()
        }

        // Fewer than four octets, such as "1.2.3", is rejected.
        if (b != addressOffset + 4) {
            return false
        }
        return true
    }

    fun formatLocalized(format: String, vararg args: Any?): String {
        // The arguments are formatted with the locale currently held by LanguageManager, not the
        // JVM default.
        return format.format(LanguageManager.getInstance().currentLocale, *args)
    }

    fun formatDuration(ns: Long): String {
        // The unit is picked by size and the value is rounded half away from zero. Negative values
        // subtract the half step because integer division truncates toward zero. The limits sit at
        // 999.5 of the smaller unit, so 999_499 ns gives "999 µs" while 999_500 ns gives "1 ms"
        // instead of "1000 µs".
        val result = when {
            ns <= -999_500_000L -> ((ns - 500_000_000) / 1_000_000_000).toString() + " s "
            ns <= -999_500L -> ((ns - 500_000) / 1_000_000).toString() + " ms"
            ns <= 0L -> ((ns - 500) / 1_000).toString() + " \u00b5s"
            ns < 999_500L -> ((ns + 500) / 1_000).toString() + " \u00b5s"
            ns < 999_500_000L -> ((ns + 500_000) / 1_000_000).toString() + " ms"
            else -> ((ns + 500_000_000) / 1_000_000_000).toString() + " s "
        }
        // The text is right-aligned to width 6. The trailing space after "s" keeps it as wide as
        // "ms" and "µs".
        return "%6s".format(result)
    }

    fun buildFrequencies(startChannel: Int, endChannel: Int, startFreq: Int, freqStep: Int, modulation: Int) :ArrayList<Channel2> {
        val datas = ArrayList<Channel2>()
        var currentFreq = startFreq
        // The range includes both ends. For example, (5, 7, 100, 10) gives channel 5 at 100, 6 at
        // 110 and 7 at 120, and an end below the start gives an empty list.
        for(i in startChannel..endChannel) {
            datas.add(Channel2(i, currentFreq, modulation))
            currentFreq += freqStep
        }

        return datas
    }

    fun buildChannelDatas(startChannel: Int, frequencies: List<Int>, endChannel: Int) :ArrayList<Channel2> {
        // A size mismatch only prints a stack trace and the method carries on.
        if(endChannel - startChannel + 1 != frequencies.size) {
            try {
                throw IllegalArgumentException("FrequencyGenerater - getChannelDatas - invalid size - channel size: ${endChannel - startChannel + 1}, frequency list size: ${frequencies.size}")
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        val datas = ArrayList<Channel2>()
        // The upper bound is capped by the list size, so indexing stays in range. With start 21,
        // end 23 and two frequencies, only 21 and 22 are built, and extra frequencies are ignored.
        for(i in startChannel..minOf(endChannel, startChannel + frequencies.size - 1)) {
            datas.add(Channel2(i, frequencies[i - startChannel], 7))
        }

        return datas
    }

    fun toHexChar(value: Byte): String {
        val c = value.toInt().toChar()
        var ret = ""
        // Non-negative bytes that are ASCII digits or letters are returned as that character; any
        // other byte becomes two uppercase hex digits, so 0x41 gives "A", 0x0A gives "0A" and -1
        // gives "FF".
        if(value >= 0 && (Character.isDigit(c) || Character.isLetter(c))) ret = "%s".format(c)
        else ret = "%02X".format(value)

        return ret
    }

    fun readDeviceInfo() : DeviceInfo? {
        val file = findSimulMacFile()

        if(file == null) return null

        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(FileReader(file))
            // Only the first line is read, split on single spaces, and its first two tokens are
            // used. A missing line or fewer than two tokens throws, and the catch turns that into
            // a null result.
            val info = Pattern.compile(" ").split(reader.readLine())
            val deviceInfo = DeviceInfo()
            deviceInfo.primary = info[0]
            deviceInfo.secondary = info[1]

            return deviceInfo
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reader is closed on every path, including when parsing failed.
            if(reader != null) {
                try {
                    reader.close()
                } catch(e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return null
    }

    fun isTargetDevice(): Boolean {
        val systemId = SystemPropertyUtils.getLoaderSystemId("")

        // The result is true only on an exact string match; any other value, including the empty
        // default, gives false.
        return systemId == "0x73019000"
    }


    fun findSimulMacFile() : File? {
        val filePathSimulMac = "_simulmac"

        val storageManager = StorageManager2.Holder.INSTANCE
        val storageInfos = storageManager.storageInfos
        // Storages are checked in list order, and only types 1 and 2 are considered. The first one
        // that holds the file wins, and a null or empty list gives null.
        if(storageInfos != null && storageInfos!!.size > 0) {
            for (info in storageInfos) {
                if(info.type == 1 || info.type == 2) {
                    val path = info.path +"/"+ filePathSimulMac
                    val file = File(path)
                    Logger2.logInfo("DeviceUtils","getDeviceInfoFromFile path:${path}, exist:${file.exists()}")
                    if(file.exists()) return file
                }
            }
        }

        return null
    }

    fun Buffer.isPrintableBuffer(): Boolean {
        return try {
            // The receiver is not consumed: at most its first 64 bytes are copied and checked.
            val copy = Buffer()
            size.let { copyTo(copy, 0, if (it > 64) 64 else it) }
            var index = 1
            // This runs at most 16 times, so up to 16 code points are checked, and stops early if
            // the copy runs out.
            while (index++ <= 16) {
                if (!copy.exhausted()) {
                    val codePoint = copy.readUtf8CodePoint()
                    // Control characters fail the check, except whitespace controls such as tab or
                    // newline.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                } else {
                    break
                }
            }
            true
        } catch (e: EOFException) {
            // A multi-byte character cut off by the 64-byte limit causes this exception and counts
            // as not printable.
            false
        }
    }

    /**
     * Returns a fixed label for modes 0, 1 and 2 and "unknown" for any other value.
     */
    fun recordingModeName(mode: Int): String {
        return when (mode) {
            2 -> "REC"
            1 -> "PLAYBACK"
            0 -> "NONE"
            else -> "unknown"
        }
    }

    fun Json.switchMode(desc: SerialDescriptorLike): SwitchMode {
        // Branches are tested in order, and any kind not matched here is encoded as an object.
        return when (desc.kind) {
            is PolymorphicKindLike -> {
                SwitchMode.POLY_OBJ
            }

            ListKindLike.LIST -> {
                SwitchMode.LIST
            }

            ListKindLike.MAP -> {
                val keyDesc = desc.getElementDescriptor(0)
                // Primitive or string map keys keep map form. Other key kinds are encoded as a
                // flat list only if structured map keys are allowed, and otherwise throw.
                when (keyDesc.kind) {
                    is PrimitiveKindLike, MapKeyKindLike.STRING -> {
                        SwitchMode.MAP
                    }

                    else -> {
                        if (configuration.allowStructuredMapKeys) {
                            SwitchMode.LIST
                        } else {
                            throw InvalidKeyKindException(keyDesc)
                        }
                    }
                }
            }

            else -> {
                SwitchMode.OBJ
            }
        }
    }



    fun String.canonicalizeHost(): String? {
        // A host containing ':' is treated as an IPv6 literal.
        if (contains(":")) {
            // A null result from parseIpv6 for a malformed literal makes the whole method return
            // null.
            val inetAddress = if (startsWith("[") && endsWith("]")) {
                // Host is bracketed, strip the brackets.
                parseIpv6(this, 1, this.length - 1)
            } else {
                // Host is not bracketed.
                parseIpv6(this, 0, this.length)
            } ?: return null
            val address = inetAddress.address
            if (address.size == 16) return inet6AsString(address)

            // A 4-byte result is returned in its dotted form.
            if (address.size == 4) return inetAddress.hostAddress

            throw AssertionError("Invalid IPv6 address: '$this'")
        }


        try {
            // Locale.US avoids language-specific case rules when lowercasing. IDN.toASCII throws
            // IllegalArgumentException for labels it cannot convert, which the catch turns into
            // null.
            val result = IDN.toASCII(this).lowercase(Locale.US)

            // Reject empty results and characters that are not allowed in a host name.
            if (result.isEmpty()) return null
            // Characters up to 31, 127 and above, and the listed URL delimiters are rejected.
            if (result.any { c -> c <= 31.toChar() || c >= 127.toChar() || " #%/:?@[\\]".indexOf(c) != -1 }) {
                return null
            }
            return result
        } catch (e: IllegalArgumentException) {
            return null
        }
    }


    private fun inet6AsString(address: ByteArray): String? {
        // Finds the longest run of zero groups that is at least two groups (4 bytes) long. Because
        // the comparison is strict, the first run wins a tie, and a single zero group is never
        // collapsed.
        var longestRunOffset = -1
        var longestRunLength = 0
        run {
            var i = 0
            while (i < address.size) {
                var currentRunOffset = i
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val currentRunLength = i - currentRunOffset
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = currentRunOffset
                    longestRunLength = currentRunLength
                }
                // Steps past the nonzero group that ended the run, or past the end.
                i += 2
            }
        }
        // Write ':'-separated hex groups, collapsing the longest run of zero groups to "::".
        val result = Buffer()
        var i = 0
        while (i < address.size) {
            if (i == longestRunOffset) {
                result.writeByte(58)
                i += longestRunLength
                // When the zero run reaches the end, a second ':' is needed. All zeros thus gives
                // "::", while 1:0:0:0:0:0:0:1 gives "1::1".
                if (i == 16) {
                    result.writeByte(58)
                }
            } else {
                if (i > 0) {
                    result.writeByte(58)
                }
                val group = ((address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)).toLong()
                // Groups are written as lowercase hex without leading zeros, so 0x00ab becomes
                // "ab".
                result.writeHexadecimalUnsignedLong(group)
                i += 2
            }
        }
        return result.readUtf8()
    }


    /**
     * Fills the same fields as the loops in toFavoriteGroupEntity, but the result carries no
     * position.
     */
    fun toFavoriteChannelEntity(channel: Channel): ChannelData {
        val ui = channel.uid
        val serverId = ui.serverId
        val groupId = ui.groupId
        val channelId = ui.channelId
        val streamId = ChannelMappings.streamTypeToIndex(ui.streamType)

        val netId = channel.netId()
        val tpId = channel.tpId()
        val tsId = channel.tsId()
        val name = channel.name

        return ChannelData(serverId, groupId, channelId, streamId,
            netId, tpId, tsId, name)
    }

    /**
     * Each marker is created once in this object, so every use refers to the same instance and can
     * be compared by reference.
     */
    val completingAlready = Symbol("COMPLETING_ALREADY")
    val completingWaitingChildren = Symbol("COMPLETING_WAITING_CHILDREN")
    val completingRetry = Symbol("COMPLETING_RETRY")
    val tooLateToCancel = Symbol("TOO_LATE_TO_CANCEL")
    val sealedState = Symbol("SEALED")
    val falseState = Empty(false)
    val trueState = Empty(true)
}
