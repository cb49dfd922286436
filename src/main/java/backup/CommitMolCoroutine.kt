/*
 * Pairs a RestoreDialog with settings, result, owner and label slots, all null or zero at first.
 */
package backup

import com.google.gson.JsonObject

internal class CommitMolCoroutine(val dialog: RestoreDialog) {
    var settingsJson: JsonObject? = null
    var result: Any? = null
    var owner: RestoreDialog? = null
    var label: Int = 0
}
