/*
 * Abstract RoomDatabase subtype that declares no members of its own.
 */
package tv.solvinia.mol3.search

import androidx.room.RoomDatabase

abstract class SearchableDatabase : RoomDatabase()
