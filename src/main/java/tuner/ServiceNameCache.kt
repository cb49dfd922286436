package tuner

import app.tuner.TunerManager
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

/**
 * The display names of the tuner's stored channels by service id, read from the TV provider.
 */
object ServiceNameCache {
    private val names = ConcurrentHashMap<Int, String>()

    /** Reads the stored channels on a worker thread and replaces the cached names. */
    @JvmStatic
    fun load() {
        thread(name = "ServiceNameCache") {
            val loaded = HashMap<Int, String>()
            for (channel in TunerManager.getChannels()) {
                if (channel.serviceId >= 0) {
                    loaded[channel.serviceId] = channel.displayName ?: ""
                }
            }
            names.clear()
            names.putAll(loaded)
        }
    }
}
