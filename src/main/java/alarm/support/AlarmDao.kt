/*
 * Declares the abstract storage operations for alarm records, plus a repository that gets the
 * concrete DAO from AlarmDb and returns every stored AlarmDaoItem as an AlarmItem, in stored
 * order.
 */
package alarm.support

import android.content.Context
import tv.solvinia.mol3.alarm.AlarmDaoItem
import tv.solvinia.mol3.alarm.AlarmDb
import tv.solvinia.mol3.alarm.AlarmItem

abstract class AlarmDao {

    abstract fun insert(item: AlarmDaoItem)

    abstract fun insertAll(items: List<AlarmDaoItem>)

    abstract fun update(item: AlarmDaoItem)

    abstract fun deleteById(id: Int)

    abstract fun deleteByIds(ids: ArrayList<Int>)

    abstract fun deleteAll()

    abstract fun deleteByType(type: Int)

    abstract fun getAll(): ArrayList<AlarmDaoItem>

    class AlarmRepository(context: Context) {
        val dao: AlarmDao

        init {
            dao = AlarmDb.getInstance(context).alarmDao()
        }

        // Converts the items one by one into a new list, so an empty table yields an empty list
        // rather than null.
        fun getAlarmItems(): ArrayList<AlarmItem> {
            val alarmDaoItems = dao.getAll()
            val alarmItems = ArrayList<AlarmItem>()
            for (daoItem in alarmDaoItems) {
                alarmItems.add(daoItem.toAlarmItem())
            }
            return alarmItems
        }
    }
}
