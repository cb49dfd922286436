package network

import java.net.NetworkInterface
import java.util.Locale

object NetworkUtils {
    /**
     * The hardware address of the named interface as "aa:bb:cc:dd:ee:ff", or null when there is
     * no such interface or it has no address.
     */
    @JvmStatic
    fun getMacAddressFromIFace(name: String): String? {
        return try {
            val bytes = NetworkInterface.getByName(name)?.hardwareAddress ?: return null
            if (bytes.isEmpty()) return null
            bytes.joinToString(":") { String.format(Locale.US, "%02x", it) }
        } catch (e: Exception) {
            null
        }
    }
}
