/*
 * Declares abstract alarm storage operations: deleting by id, id list, type or everything,
 * updating an item's watch state and listing all items.
 */
package watchlist

import android.content.Context
import java.util.ArrayList
import tv.solvinia.mol3.alarm.AlarmDb

internal abstract class AlarmDao {

    abstract fun deleteOne(id: Int)

    abstract fun updateWatchState(id: Int, state: Int)

    abstract fun deleteByIds(ids: ArrayList<Int?>?)

    abstract fun deleteAll()

    abstract fun deleteByType(type: Int)

    abstract fun getAll(): ArrayList<*>

    internal class DaoHolder(context: Context) {
        // Each holder asks AlarmDb.getInstance for the database tied to the given context and
        // keeps its alarmItemDao.
        val dao = AlarmDb.getInstance(context).alarmItemDao()
    }
}
