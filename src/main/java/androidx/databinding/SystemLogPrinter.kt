package androidx.databinding

import android.util.Log
import util.log.LogPrinter

/**
 * The app's small shared helper objects, told apart by kind; as a LogPrinter (kind 10) it writes
 * each line to the system log at its level.
 */
class SystemLogPrinter @JvmOverloads constructor(@JvmField val kind: Int, @JvmField val arg: Int = 0) : LogPrinter {

    override fun logV(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    override fun logD(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun logE(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    companion object {
        /** The shared instance the installer configuration makes on first use. */
        @JvmField
        var instance: SystemLogPrinter? = null
    }
}
