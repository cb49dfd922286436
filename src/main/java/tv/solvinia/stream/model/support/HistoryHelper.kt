package tv.solvinia.stream.model.support

import android.os.Parcelable
import tv.solvinia.stream.model.History

/**
 * Every implementation must also be Parcelable.
 */
interface HistoryHelper: Parcelable {
    fun saveHistory(history: History): Unit?

    fun getHistory(): History?

    fun clearHistory(): Unit?
}
