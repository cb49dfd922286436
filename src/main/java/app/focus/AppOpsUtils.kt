package app.focus

import android.app.AppOpsManager
import android.content.Context

/** App-op checks that record nothing. */
object AppOpsUtils {
    @JvmStatic
    fun getAppOpsManager(context: Context): AppOpsManager? = context.getSystemService(AppOpsManager::class.java)

    /** The mode of [op] for [uid] and [packageName]; MODE_IGNORED when there is no manager. */
    @JvmStatic
    fun checkOp(ops: AppOpsManager?, op: String, uid: Int, packageName: String?): Int =
        ops?.checkOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_IGNORED

    @JvmStatic
    fun getOpPackageName(context: Context): String = context.opPackageName
}
