/*
 * Declares a database of favorite competitions, favorite teams and sports alarms at schema version
 * 2, with schema export turned off. Three abstract accessors return the DAOs, and five more
 * methods are alternate names that forward to them, so both names of a DAO return the same object.
 * MIGRATION_1_2 is exposed as a static field and upgrades a version-1 database by creating the
 * team and alarm tables.
 */
package tv.solvinia.molprovider.sports.fav

import androidx.room.Database
import auth.callbacks.p_2 as RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import sports.favorite.SportsAlarmDao
import sports.favorite.TeamCompetitionDao
import sports.favorite.TeamDao

@Database(
    version = 2,
    entities = [FavoriteCompetitionEntity::class,
        FavoriteTeamEntity::class,
        SportsAlarmEntity::class],
    exportSchema = false,
)
abstract class SportsFavDatabase : RoomDatabase() {
    abstract fun competitionDao(): TeamCompetitionDao
    abstract fun teamDao(): TeamDao
    abstract fun alarmDao(): SportsAlarmDao

    /**
     * This method and favLeagueDao both forward to competitionDao, so all three return whatever
     * competitionDao returns.
     */
    fun teamSportsCompetitionsDao(): TeamCompetitionDao = competitionDao()

    fun teamSportsTeamDao(): TeamDao = teamDao()

    fun sportsAlarmDao(): SportsAlarmDao = alarmDao()

    fun favLeagueDao(): TeamCompetitionDao = competitionDao()

    fun favTeamDao(): TeamDao = teamDao()

    companion object {
        // @JvmField makes this a plain static field for Java callers.
        @JvmField
        val MIGRATION_1_2 = Migration1To2()
    }

    // Adds the team and alarm tables introduced in version 2.
    class Migration1To2 : Migration(1, 2) {
        /**
         * Runs when a version-1 database is opened at version 2, and runs its statements in order.
         */
        override fun migrate(database: SupportSQLiteDatabase) {
            // IF NOT EXISTS lets this step succeed when a table of that name already exists, and
            // it then leaves that table's columns unchanged.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS 'team_sports_team' (
                    'team_id' TEXT PRIMARY KEY NOT NULL,
                    'sports_type' TEXT NOT NULL
                )
                """.trimIndent()
            )
            // The column names, types and NOT NULL flags match SportsAlarmEntity's @ColumnInfo
            // fields, with sports_alarm_season_id as the only nullable column; if the entity
            // changes, this statement must change with it, or the migrated table will differ from
            // the entity.
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS '${SportsAlarmEntity.TB_NAME}' (
                    'alarm_id' INTEGER PRIMARY KEY NOT NULL,
                    'sports_alarm_season_id' TEXT,
                    'sports_alarm_competition_id' TEXT NOT NULL,
                    'sports_alarm_start_time_ms' INTEGER NOT NULL,
                    'sports_alarm_left_team_id' TEXT NOT NULL,
                    'sports_alarm_left_team_tla_name' TEXT NOT NULL,
                    'sports_alarm_left_team_short_name' TEXT NOT NULL,
                    'sports_alarm_right_team_id' TEXT NOT NULL,
                    'sports_alarm_right_team_tla_name' TEXT NOT NULL,
                    'sports_alarm_right_team_short_name' TEXT NOT NULL,
                    'sports_alarm_venue' TEXT NOT NULL,
                    'sports_alarm_round_name' TEXT NOT NULL,
                    'sports_alarm_event_title' TEXT NOT NULL,
                    'sports_alarm_event_desc' TEXT NOT NULL,
                    'sports_alarm_match_status' TEXT NOT NULL,
                    'sports_alarm_sports_name' TEXT NOT NULL
                )
                """.trimIndent()
            )
        }
    }
}
