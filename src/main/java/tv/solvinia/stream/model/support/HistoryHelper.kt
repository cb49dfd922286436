/*
 * Parcelable contract for saving, reading and clearing a History with suspend calls; getHistory
 * may return null.
 */
package tv.solvinia.stream.model.support

import android.os.Parcelable
import tv.solvinia.stream.model.History

interface HistoryHelper: Parcelable {
    suspend fun saveHistory(history: History)

    suspend fun getHistory(): History?

    suspend fun clearHistory()
}
