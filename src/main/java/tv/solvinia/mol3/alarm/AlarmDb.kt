package tv.solvinia.mol3.alarm

import android.content.Context
import androidx.room.Room
import auth.callbacks.p_2
import alarm.support.AlarmDao
import watchlist.WatchlistDao as AlarmItemDao

abstract class AlarmDb : p_2() {

    abstract fun alarmDao(): AlarmDao

    abstract fun alarmItemDao(): AlarmItemDao

    fun alertWatchlistDao(): AlarmItemDao = alarmItemDao()

    companion object {
        /**
         * Builds a new database object on every call, and the lock only serialises the building.
         */
        fun getInstance(context: Context): AlarmDb = synchronized(this) {
            Room
                .databaseBuilder(context, AlarmDb::class.java, "alarm.db")
                .build()
        }
    }
}
