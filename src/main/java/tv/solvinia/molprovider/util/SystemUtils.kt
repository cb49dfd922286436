/*
 * Gathers device identity values (MAC address, system id and serial) and offers a thread helper.
 * getMacAddress() calls isZMini(), which compares getSystemId() to a fixed value. On a match it
 * reads the MAC from a vendor property; otherwise it scans network interfaces for eth0, then eth1.
 * The system id comes from one of two property names, chosen by SDK level.
 */
package tv.solvinia.molprovider.util

import android.os.Build
import app.mobile.Helpers
import java.net.NetworkInterface
import java.util.Locale

object SystemUtils {
    const val TAG = "SystemInfoUtils"

    private fun getEthernetMac(isSepColon: Boolean): String {
        var resultMac: String? = getMacAddress("eth0", isSepColon)
        Helpers.logDebug("getEthernetMac eth0:", resultMac.toString(), TAG)

        // isNullOrEmpty covers null from an absent interface or exception as well as an empty
        // address.
        if (resultMac.isNullOrEmpty()) {
            resultMac = getMacAddress("eth1", isSepColon)
            Helpers.logDebug("getEthernetMac eth1:", resultMac.toString(), TAG)
        }

        if (resultMac.isNullOrEmpty()) {
            // "0" is returned when neither interface yields an address, so the result is never
            // null or empty.
            resultMac = "0"
        }

        Helpers.logDebug("getEthernetMac result mac:", resultMac, TAG)
        return resultMac
    }

    @JvmStatic
    fun getMacAddress(): String {
        if (isZMini()) {
            return getRoVendorAloysNetSystemMac()
        }
        return getEthernetMac(true)
    }

    @JvmStatic
    fun getRoVendorAloysNetSystemMac(): String {
        // Locale.ROOT keeps hex letters uppercased the same way under every default locale.
        return SystemProperties.getString("ro.vendor.aloys.net.system.mac").uppercase(Locale.ROOT)
    }

    @JvmStatic
    fun getSystemId(): String {
        return if (isNewProp()) {
            SystemProperties.getString("ro.vendor.aloys.build.loader.systemid")
        } else {
            SystemProperties.getString("ro.aloys.build.loader.systemid")
        }
    }

    private fun isNewProp(): Boolean {
        // Android 12 (S) and later read the vendor-prefixed property name.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    }

    @JvmStatic
    fun isZMini(): Boolean {
        return getSystemId() == "0x72019000"
    }

    fun buildThread(
        autoStart: Boolean = true,
        daemon: Boolean = false,
        name: String? = null,
        priority: Int = -1,
        block: () -> Unit
    ): Thread {
        return object : Thread() {
            override fun run() {
                block()
            }
        }.also {
            it.isDaemon = daemon
            // Only positive values are applied, so the default -1 keeps the priority inherited
            // from the creating thread.
            if (priority > 0) {
                it.priority = priority
            }
            if (name != null) {
                it.name = name
            }
            // With autoStart false, the caller must call start() on the returned thread.
            if (autoStart) {
                it.start()
            }
        }
    }

    private fun getMacAddress(interName: String, isSepColon:Boolean): String? {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val inter = interfaces.nextElement()
                if (inter.name.isNullOrEmpty()) {
                    continue
                }
                if (interName == inter.name) {
                    // If the interface has no hardware address, the null throws inside the loop
                    // and is caught, giving null.
                    val byteMac = inter.hardwareAddress
                    val macBuilder = StringBuilder()
                    for (i in byteMac.indices) {
                        val strTemp = String.format("%02X", byteMac[i])
                        macBuilder.append(strTemp)
                        if (isSepColon) {
                            macBuilder.append(":")
                        }
                    }
                    // Drops the trailing colon: bytes 0x00,0x1A build "00:1A:", then become
                    // "00:1A"; without separators they give "001A".
                    if (isSepColon && macBuilder.isNotEmpty()) {
                        macBuilder.deleteCharAt(macBuilder.length - 1)
                    }
                    return macBuilder.toString()
                }
            }
        } catch (e: Exception) {
            MClog.e(TAG, "getMacAddress exception:${e.message}")
        }
        return null
    }

    @JvmStatic
    fun getSerial(): String {
        var serial = "WSA" + "00000001"
        try {
            // If this throws, for example without the required permission, the error is discarded
            // and the fixed value above is returned.
            serial = Build.getSerial()
        } catch (e: Exception) {
        }
        return serial
    }
}
