/*
 * Room database over the NotificationEntity table at schema version 1, with schema export on and
 * no auto-migrations; notificationDao gives access to it.
 */
package tv.solvinia.mol3.notification.db

import androidx.room.Database
import auth.callbacks.p_2 as RoomDatabase
import app.notification.NotificationDaoApi
import app.notification.NotificationEntity

@Database(entities = [NotificationEntity::class], version = 1, exportSchema = true, autoMigrations = [])
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDaoApi
}
