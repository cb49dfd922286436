package app.permissions

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

/**
 * 여러 권한을 한번에 요청하는 Contract.
 *
 * 1. [ContextCompat.checkSelfPermission]을 사용하여 모든 권한을 획득했는지 먼저 검사한다.
 * 2-a. 모든 권한을 획득 했다면 [getSynchronousResult]로 바로 결과를 반환한다.
 * 2-b. 하나라도 미획득 권한이 있다면 [createIntent]로 권한 요청을 하고
 *      [parseResult]에서 사용자가 요청한 권한에 대한 액션 결과를 반환한다.
 */
class RequestMultiplePermissionsContract : ResultContract<Array<String>, Map<String, Boolean>>() {

    override
    fun createIntent(context: ComponentActivity, input: Array<String>): Intent =
        Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)

    override
    fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request gives an empty map at once, with no permission screen launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }

        val permissions = input.filter {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }

        // The result is synchronous only when every requested permission is already granted;
        // returning null makes the caller launch createIntent instead.
        return if (permissions.size == input.size) {
            SynchronousResult(permissions.associateWith { true })
        } else {
            null
        }
    }

    override
    fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or data-less result gives an empty map, not an all-denied map, so a missing
        // name means the user was never asked.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
            ?: return emptyMap()
        val grants = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
            ?: return emptyMap()
        // zip pairs each grant with a name by index and stops at the shorter array; if a name
        // repeats, its last grant wins.
        return grants.map { it == PackageManager.PERMISSION_GRANTED }
            .zip(permissions.toList())
            .associateBy(keySelector = { (_, key) -> key }, valueTransform = { (value, _) -> value })
    }
}
