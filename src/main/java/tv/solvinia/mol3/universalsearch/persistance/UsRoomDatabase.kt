package tv.solvinia.mol3.universalsearch.persistance

import androidx.room.RoomDatabase
import app.search.words.WordDao

abstract class UsRoomDatabase : RoomDatabase() {
    abstract fun usDao(): WordDao

    companion object {
        @Volatile
        lateinit var INSTANCE: UsRoomDatabase
    }
}
