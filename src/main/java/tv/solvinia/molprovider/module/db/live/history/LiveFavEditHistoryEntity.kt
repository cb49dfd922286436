/*
 * Holds one history text with an integer id that defaults to 0, plus the table and column names
 * used to store it.
 */
package tv.solvinia.molprovider.module.db.live.history

import androidx.annotation.Keep

@Keep
data class LiveFavEditHistoryEntity(
    val historyText: String,
    val id: Int = 0,
) {
    companion object {
        internal const val TB_NAME = "fav_edit_history"
        const val COLUMN_NAME_HISTORY_TEXT = "column_name_history_text"
        const val COLUMN_NAME_ID = "column_name_id"
    }
}
