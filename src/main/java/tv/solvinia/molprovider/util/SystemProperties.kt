/*
 * Reads an Android system property by looking up android.os.SystemProperties.get(String) at run
 * time; any failure in lookup, invocation or cast is logged and yields an empty string.
 */
package tv.solvinia.molprovider.util

class SystemProperties {
    companion object {
        const val TAG = "SystemProperties"

        fun getString(name: String): String {
            try {
                // Hidden platform API, reached through reflection
                val clz = Class.forName("android.os.SystemProperties")
                return clz.getMethod("get", String::class.java).run {
                    // The method is static, so the receiver argument is ignored and passing the
                    // Class object works.
                    this.invoke(clz, name) as String
                }
            } catch (e: Exception) {
                MClog.e(TAG, "getString exception:$e")
                return ""
            }
        }
    }
}
