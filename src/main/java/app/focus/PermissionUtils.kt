package app.focus

import android.app.AppOpsManager
import android.content.Context

/** App-op lookups for permissions, with the op noted on behalf of another package. */
object PermissionUtils {
    /** The app op guarding [permission], or null when it has none. */
    @JvmStatic
    fun permissionToOp(permission: String): String? = AppOpsManager.permissionToOp(permission)

    @JvmStatic
    fun noteOp(ops: AppOpsManager?, op: String, packageName: String?): Int =
        ops?.noteProxyOpNoThrow(op, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? = context.getSystemService(serviceClass)
}
