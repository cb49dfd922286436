package database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room's database builder, with its migration choices as plain properties.
 */
object DatabaseBuilders {
    @JvmStatic
    fun <T : RoomDatabase> builder(context: Context, klass: Class<T>, name: String): Builder<T> =
        Builder(Room.databaseBuilder(context, klass, name))

    class Builder<T : RoomDatabase>(private val builder: RoomDatabase.Builder<T>) {
        /** When false, a missing migration rebuilds the database instead of failing. */
        var migrationRequired: Boolean = true

        /** When true, a downgrade rebuilds the database. */
        var destructiveOnDowngrade: Boolean = false

        fun build(): T {
            if (!migrationRequired) {
                builder.fallbackToDestructiveMigration()
            } else if (destructiveOnDowngrade) {
                builder.fallbackToDestructiveMigrationOnDowngrade()
            }
            return builder.build()
        }
    }
}
