/*
 * Collects a one-time snapshot of device state for reporting. A single suspend init call assigns
 * all twelve public fields from system services, settings, storage helpers and Bluetooth, and
 * until then they keep their empty or zero defaults. The network label comes from the private
 * getNetworkType helper. The HDMI field is parsed from an EDID hex string held in system settings.
 * toString prints every field on one line for logs.
 */
package app.report

import android.Manifest
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.storage.StorageManager
import android.provider.Settings
import app.live2.VpnManager
import app.screen.Logger2
import app.screen.SystemPropertyUtils
import app.storage.StorageManager2
import app.util.AppHelpers
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.Locale
import kotlinx.coroutines.AppUtils
import tv.solvinia.molprovider.util.SystemUtils

class SystemReportData {
    var mac: String = ""
    var language: String = ""
    var networkType: String = ""
    var systemId: String = ""
    var vpn: Int = 0
    /**
     * Sum of the USB and network counts only, so storage entries of other types are not included.
     */
    var storageCount: Int = 0
    var networkStorageCount: Int = 0
    var usbStorageCount: Int = 0
    /**
     * Free space in whole decimal gigabytes, truncated toward zero.
     */
    var remainStorage: Long = 0L
    var googleAccount: Int = 0
    var hdmiInfo: String = ""
    var useBt1Rcu: Int = 0

    /**
     * Must run before any field is read. The steps run in order with no early return, so an
     * exception thrown by one step, such as an EDID string shorter than 126 bytes, leaves every
     * later field at its default.
     */
    suspend fun init(context: Context) {
        // mac
        mac = SystemUtils.getMacAddress()

        // language
        language = Locale.getDefault().displayName

        // get network type
        networkType = getNetworkType(context)

        // system id
        systemId = SystemPropertyUtils.getLoaderSystemId("")

        // has vpn network
        vpn = if (VpnManager(context).hasVpnNetwork()) 1 else 0

        // Tally storage entries by type: 1 counts as USB, 4 counts as network, and every other
        // type is skipped.
        var networkCount = 0
        var usbCount = 0
        for (item in StorageManager2.getInstance().storageInfoList) {
            when (item.type) {
                1 -> {
                    usbCount++
                }
                4 -> {
                    networkCount++
                }
                else -> {}
            }
        }
        networkStorageCount = networkCount
        usbStorageCount = usbCount
        storageCount = networkStorageCount + usbStorageCount

        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        // Bytes free on the volume with id "private" are divided by 10^9 with integer division, so
        // 32,500,000,000 bytes gives 32; a missing volume gives 0.
        remainStorage =
            (storageManager.findVolumeById("private")?.let { it.getPath().freeSpace }
                ?: 0) / (1000 * 1000 * 1000)

        val accountManager = AccountManager.get(context)
        val accounts = accountManager.getAccountsByType("com.google")
        // Number of accounts of type com.google, which is 0 when none are registered.
        googleAccount = if (accounts.isNotEmpty()) accounts.size else 0

        val byteArray: ByteArray?
        val hexEdit = Settings.System.getString(context.contentResolver, "hdmi_edid")
        AppHelpers.logDebug("SystemReportData", "getHdmiInfo hexEdit:$hexEdit")
        // Empty when the setting is absent. Otherwise the string is read as two hex digits per
        // byte, so "A3" gives 10 shl 4 plus 3 = 163. Offsets follow the standard EDID layout, and
        // the descriptor loop reads up to offset 125. The six parts are joined with '|' in this
        // order: manufacturer, product, serial, version, name and size.
        hdmiInfo = if (hexEdit != null) {
            byteArray = ByteArray(hexEdit.length / 2)
            for (idx in 0 until hexEdit.length step 2) {
                val digit = Character.digit(hexEdit[idx], 16) shl 4
                byteArray[idx / 2] = (Character.digit(hexEdit[idx + 1], 16) + digit).toByte()
            }
            // Bytes 8 and 9 become a 16-character bit string, each left-padded with zeros. For
            // example, 0x04 and 0x21 give 0000010000100001, whose three 5-bit groups after the top
            // bit are 1, 1 and 1; adding 0x40 to each gives "AAA". A zero group becomes '@' and is
            // dropped.
            val binaryMc = String.format(
                "%8s%8s",
                Integer.toBinaryString((byteArray[0x08].toInt() and 0x00FF)),
                Integer.toBinaryString((byteArray[0x09].toInt() and 0x00FF))
            ).replace(' ', '0')

            // three 5-bit letters after the reserved top bit
            val mc = String.format(
                "%s%s%s",
                ((Integer.parseInt(binaryMc.substring(1, 6), 2) + 0x40).toChar()),
                ((Integer.parseInt(binaryMc.substring(6, 11), 2) + 0x40).toChar()),
                ((Integer.parseInt(binaryMc.substring(11, 16), 2) + 0x40).toChar())
            ).replace("@", "")

            // Product code from bytes 0x0A-0x0B, read little-endian and masked to unsigned. Bytes
            // 0x34, 0x12 give "1234", and 0x00, 0x80 give "8000" rather than a negative number;
            // leading zeros are not kept.
            val prod = Integer.toHexString(
                (ByteBuffer.wrap(byteArray.copyOfRange(0x0A, 0x0C)).order(
                    ByteOrder.LITTLE_ENDIAN
                ).short.toInt() and 0x0000FFFF)
            )
            // Version and revision bytes, so values 1 and 3 give "1.3".
            val edidVer =
                (byteArray[0x12].toInt() and 0xFF).toString() + "." + (byteArray[0x13].toInt() and 0xFF)

            val displaySize =
                (byteArray[0x15].toInt() and 0xFF)  // Horizontal screen size in cm, or aspect ratio
            val displaySizeV = (byteArray[0x16].toInt() and 0xFF)  // Vertical screen size in cm
            // Converts centimetres to inches: 60x34 cm formats as "60x34(23.6x13.4)", using the
            // decimal separator of the default locale.
            val inch = displaySize.toDouble() / 2.54
            val inchV = displaySizeV.toDouble() / 2.54
            val displayInfo = String.format(
                "%dx%d(%.1fx%.1f)",
                displaySize,
                displaySizeV,
                inch,
                inchV
            )
            // Bytes 0x0F down to 0x0C, taken with the highest offset first and each passed through
            // AppUtils.toHexChar.
            var serial: String? = String.format(
                "%s%s%s%s",
                (AppUtils.toHexChar(byteArray[0x0F])),
                (AppUtils.toHexChar(byteArray[0x0E])),
                (AppUtils.toHexChar(byteArray[0x0D])),
                (AppUtils.toHexChar(byteArray[0x0C]))
            )

            // Stays "unknown" unless a name descriptor is found.
            var name = "unknown"
            // The four 18-byte descriptor blocks start at offsets 54, 72, 90 and 108.
            val descriptorBlock = Array(4) { ByteArray(18) }
            for (i in descriptorBlock.indices)
                System.arraycopy(byteArray, 54 + i * 18, descriptorBlock[i], 0, 18)
            for (dp in descriptorBlock) {
                // The first four bytes are read big-endian, so 255 matches a 00 00 00 FF header
                // and 252 matches 00 00 00 FC. Text is bytes 4 to 17 as ASCII, and trimming every
                // char at or below space strips the zero byte, the line-feed terminator and the
                // space padding.
                when (ByteBuffer.wrap(dp.copyOfRange(0, 4)).int) {
                    // monitor serial number descriptor
                    255 -> {
                        // Descriptor text replaces the serial only when the serial built from the
                        // fixed bytes is null or empty.
                        if (serial.isNullOrEmpty()) {
                            serial = String(dp.copyOfRange(4, 18), StandardCharsets.US_ASCII)
                                .trim { it <= ' ' }
                        }
                    }
                    // monitor name descriptor
                    252 -> {
                        // When several name descriptors exist, the last one wins.
                        name = String(dp.copyOfRange(4, 18), StandardCharsets.US_ASCII).trim { it <= ' ' }
                    }
                    else -> {}
                }
            }

            "$mc|$prod|$serial|$edidVer|$name|$displayInfo"
        } else {
            ""
        }

        val bta = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Gives -1 without BLUETOOTH_CONNECT. With it, gives 1 if any bonded device address starts
        // with either listed prefix, using case-sensitive matching, and 0 otherwise.
        useBt1Rcu = if (androidx.core.content.ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val bondedDevices = bta.adapter.bondedDevices
            var connected = 0
            for (it in bondedDevices)
                if (it.address.startsWith("54:03:84") || it.address.startsWith("28:31:7E"))
                    connected = 1
            Logger2.logInfo("SystemReportData", "useBt1Rcu result:$connected")
            connected
        } else
            -1  // permission denied
    }

    /**
     * Returns "" when there is no active network or it has no capabilities. Wi-Fi is tested before
     * Ethernet, so a network with both transports reports Wi-Fi, and any other transport gives "".
     */
    @SuppressLint("MissingPermission")
    private fun getNetworkType(context: Context): String {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork ?: return ""
        val actNet = cm.getNetworkCapabilities(net) ?: return ""
        val result = when {
            actNet.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val winfo = wifiManager.connectionInfo
                // The frequency in MHz picks the band: 2412 gives "WIFI 2G", 5180 gives "WIFI 5G",
                // and a value outside both ranges, such as 5955, gives "WIFI freq:5955".
                val speedType = when (winfo.frequency) {
                    in 2401 until 2500 -> "2G"
                    in 4901 until 5900 -> "5G"
                    else -> "freq:${winfo.frequency}"
                }
                "WIFI $speedType"
            }
            actNet.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHE"
            else -> ""
        }
        AppHelpers.logDebug("SystemReportData", "getNetworkType result:$result")
        return result
    }

    override fun toString(): String {
        return "SystemReportData[mac:$mac, language:$language, networkType:$networkType, systemId:$systemId" +
            ", vpn:$vpn, storageCount:$storageCount, networkStorageCount:$networkStorageCount" +
            ", usbStorageCount:$usbStorageCount, remainStorage:$remainStorage, googleAccount:$googleAccount" +
            ", hdmiInfo:$hdmiInfo, useBt1Rcu:$useBt1Rcu]"
    }
}
