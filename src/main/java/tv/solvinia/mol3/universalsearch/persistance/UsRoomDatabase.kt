/*
 * Abstract database type that exposes one WordDao through two accessors and holds one shared
 * volatile instance slot.
 */
package tv.solvinia.mol3.universalsearch.persistance

import auth.callbacks.p_2 as RoomDatabase
import app.search.words.WordDao

abstract class UsRoomDatabase : RoomDatabase() {
    abstract fun usDao(): WordDao

    fun searchDao(): WordDao = usDao()

    companion object {
        @Volatile
        var INSTANCE: UsRoomDatabase? = null
    }
}
