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
        @Volatile
        private var INSTANCE: AlarmDb? = null

        /**
         * Builds the database object on the first call and returns the same one afterwards; the lock serialises the building.
         */
        fun getInstance(context: Context): AlarmDb = synchronized(this) {
            INSTANCE ?: Room
                .databaseBuilder(context.applicationContext, AlarmDb::class.java, "alarm.db")
                .build()
                .also { INSTANCE = it }
        }
    }
}
