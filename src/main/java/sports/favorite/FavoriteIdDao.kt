package sports.favorite

import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity

/**
 * Contract for the sports alarm rows: insertId and insertIds delete alarms by id, getIds reads
 * every alarm back, insertAlarm and insertAll write alarms.
 */
abstract class FavoriteIdDao {

    abstract fun insertId(id: Int)

    abstract fun insertIds(ids: ArrayList<Int>)

    abstract fun clear()

    abstract fun getIds() : ArrayList<SportsAlarmEntity>

    abstract fun insertAlarm(alarm: SportsAlarmEntity)

    abstract fun insertAll(alarms: List<SportsAlarmEntity>)

    fun insertIdList(ids: ArrayList<Int>) = insertIds(ids)

    fun getAlarms(): ArrayList<SportsAlarmEntity> = getIds()

    fun getAll(): ArrayList<SportsAlarmEntity> = getIds()
}
