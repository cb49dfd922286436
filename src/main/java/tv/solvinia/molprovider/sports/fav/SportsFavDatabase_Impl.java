/*
 * Opens the sports favourites SQLite database through Room and hands out its three data-access
 * objects. createHandleOpenHelper wraps an anonymous delegate whose callbacks create, drop and
 * check the competitions, teams and sports-alarm tables, and store the open handle. clearAllTables
 * empties those same tables in one transaction, and createInvalidationTracker watches them.
 * teamDao, competitionDao and alarmDao each build their object lazily once per database instance
 * and reuse it afterwards. The table names, the column maps in onValidateSchema and the identity
 * hash have to stay in step across these methods.
 */
package tv.solvinia.molprovider.sports.fav;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import auth.callbacks.OpenHelperConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.util.DBUtil;
import auth.callbacks.p_2;
import auth.callbacks.RoomOpenHelperCallback;

import n1.d;

import sports.favorite.FavoriteCompetitionDao;
import sports.favorite.FavoriteIdDao;
import sports.favorite.FavoriteTeamDao;
import sports.favorite.SportsAlarmDao;
import sports.favorite.TeamCompetitionDao;
import sports.favorite.TeamDao;

public final class SportsFavDatabase_Impl extends SportsFavDatabase {
    /**
     * Each DAO field is volatile so the unlocked first read in its accessor sees either null or an
     * object fully built under the lock. _favoriteIdDao holds the SportsAlarmDao that alarmDao()
     * returns, and _favoriteTeamDao holds the TeamDao of teamDao().
     */
    public volatile SportsAlarmDao _favoriteIdDao;
    public volatile TeamDao _favoriteTeamDao;
    public volatile TeamCompetitionDao _teamCompetitionDao;

    @Override
    public final p1.OpenHelper createHandleOpenHelper(OpenHelperConfiguration configuration) {
        // The first hash string passed after the delegate must equal the one createAllTables
        // writes into room_master_table, so change both together whenever the schema changes.
        RoomOpenHelperCallback openHelper = new RoomOpenHelperCallback(configuration, new RoomOpenHelperCallback.Delegate(2) {
            @Override
            public final void createAllTables(q1.PlatformDatabase _db) {
                // The SQL in this method and the column maps in onValidateSchema() below must describe the same
                // schema. Changing one without the other makes onValidateSchema() report an Expected/Found
                // mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `team_sports_competitions` (`competitions_id` TEXT NOT NULL, `competitions_name` TEXT NOT NULL, `sports_type` TEXT NOT NULL, PRIMARY KEY(`competitions_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `team_sports_team` (`team_id` TEXT NOT NULL, `sports_type` TEXT NOT NULL, PRIMARY KEY(`team_id`))");
                // sports_alarm_season_id is the only column in all three tables without NOT NULL.
                // That is why its entry in onValidateSchema is the only one whose fifth argument
                // is false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sports_alarm` (`alarm_id` INTEGER NOT NULL, `sports_alarm_season_id` TEXT, `sports_alarm_competition_id` TEXT NOT NULL, `sports_alarm_start_time_ms` INTEGER NOT NULL, `sports_alarm_left_team_id` TEXT NOT NULL, `sports_alarm_left_team_tla_name` TEXT NOT NULL, `sports_alarm_left_team_short_name` TEXT NOT NULL, `sports_alarm_right_team_id` TEXT NOT NULL, `sports_alarm_right_team_tla_name` TEXT NOT NULL, `sports_alarm_right_team_short_name` TEXT NOT NULL, `sports_alarm_venue` TEXT NOT NULL, `sports_alarm_round_name` TEXT NOT NULL, `sports_alarm_event_title` TEXT NOT NULL, `sports_alarm_event_desc` TEXT NOT NULL, `sports_alarm_match_status` TEXT NOT NULL, `sports_alarm_sports_name` TEXT NOT NULL, PRIMARY KEY(`alarm_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row for this id, so running the creation again
                // overwrites the stored hash instead of adding a second row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5449cf6e3dead3a2f912c6f511ca7e49')");
            }

            @Override
            public final void dropAllTables(q1.PlatformDatabase _db) {
                // Only the three entity tables are dropped; room_master_table stays, and
                // createAllTables rewrites its row when the tables are created again.
                _db.execSQL("DROP TABLE IF EXISTS `team_sports_competitions`");
                _db.execSQL("DROP TABLE IF EXISTS `team_sports_team`");
                _db.execSQL("DROP TABLE IF EXISTS `sports_alarm`");
                // After the drop each registered callback is visited. A null list means none were
                // registered, and the loop is skipped.
                p_2 database = SportsFavDatabase_Impl.this;
                List<p_2.HandleCallback> list = database.handleCallbacks;
                if (list != null) {
                    int size = list.size();
                    // null-checks each registered callback
                    for (int i = 0; i < size; i++) {
                        database.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onCreate() {
                // onCreate runs no SQL of its own; it only walks the registered callbacks the same
                // way dropAllTables does.
                p_2 database = SportsFavDatabase_Impl.this;
                List<p_2.HandleCallback> listPosInfo = database.handleCallbacks;
                if (listPosInfo != null) {
                    int size = listPosInfo.size();
                    for (int i = 0; i < size; i++) {
                        database.handleCallbacks.get(i).getClass();
                    }
                }
            }

            @Override
            public final void onOpen(q1.PlatformDatabase _db) {
                // The handle is stored in openDatabase before onDatabaseOpened runs and before the
                // callbacks are walked, so it is already set when they run.
                SportsFavDatabase_Impl.this.openDatabase = _db;
                SportsFavDatabase_Impl.this.onDatabaseOpened(_db);
                List<p_2.HandleCallback> listPosInfo = SportsFavDatabase_Impl.this.handleCallbacks;
                if (listPosInfo != null) {
                    int size = listPosInfo.size();
                    for (int i_1 = 0; i_1 < size; i_1++) {
                        SportsFavDatabase_Impl.this.handleCallbacks.get(i_1).getClass();
                    }
                }
            }

            @Override
            public final void onPreMigrate() {
            }

            @Override
            public final void onPostMigrate(q1.PlatformDatabase _db) {
                // DBUtil drops Room's FTS content-sync triggers from the underlying database after
                // a migration; none of the three tables created above is an FTS table.
                DBUtil.dropFtsSyncTriggers(_db.delegate);
            }

            @Override
            public final RoomOpenHelperCallback.ValidationResult onValidateSchema(q1.PlatformDatabase _db) {
                // Each table is checked in turn: an expected value is built from the table name
                // and its column map, the stored table is read with d.read, and the two are
                // compared with equals. The first mismatch returns a failed result and later
                // tables are not checked. For example, a team_sports_team without sports_type
                // fails with a message that starts with team_sports_team and its entity class,
                // followed by the Expected and Found texts.
                HashMap<String, d.a_2> _columnsTeamSportsCompetitions = new HashMap<>(3);
                _columnsTeamSportsCompetitions.put("competitions_id", new d.a_2(1, "competitions_id", "TEXT", null, true, 1));
                _columnsTeamSportsCompetitions.put("competitions_name", new d.a_2(0, "competitions_name", "TEXT", null, true, 1));
                _columnsTeamSportsCompetitions.put("sports_type", new d.a_2(0, "sports_type", "TEXT", null, true, 1));
                HashSet _foreignKeysTeamSportsCompetitions = new HashSet(0);
                d _infoTeamSportsCompetitions = new d("team_sports_competitions", _columnsTeamSportsCompetitions, _foreignKeysTeamSportsCompetitions, new HashSet(0));
                d _existingTeamSportsCompetitions = d.read(_db, "team_sports_competitions");
                if (!_infoTeamSportsCompetitions.equals(_existingTeamSportsCompetitions)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "team_sports_competitions(tv.solvinia.molprovider.sports.fav.SportsTeamCompetitionsFavEntity).\n Expected:\n" + _infoTeamSportsCompetitions + "\n Found:\n" + _existingTeamSportsCompetitions);
                }
                HashMap<String, d.a_2> _columnsTeamSportsTeam = new HashMap<>(2);
                _columnsTeamSportsTeam.put("team_id", new d.a_2(1, "team_id", "TEXT", null, true, 1));
                _columnsTeamSportsTeam.put("sports_type", new d.a_2(0, "sports_type", "TEXT", null, true, 1));
                HashSet _foreignKeysTeamSportsTeam = new HashSet(0);
                d _infoTeamSportsTeam = new d("team_sports_team", _columnsTeamSportsTeam, _foreignKeysTeamSportsTeam, new HashSet(0));
                d _existingTeamSportsTeam = d.read(_db, "team_sports_team");
                if (!_infoTeamSportsTeam.equals(_existingTeamSportsTeam)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "team_sports_team(tv.solvinia.molprovider.sports.fav.TeamSportsTeamFavEntity).\n Expected:\n" + _infoTeamSportsTeam + "\n Found:\n" + _existingTeamSportsTeam);
                }
                // The initial capacity 16 matches the sixteen columns of sports_alarm, just as 3
                // and 2 match the two tables above.
                HashMap<String, d.a_2> _columnsSportsAlarm = new HashMap<>(16);
                _columnsSportsAlarm.put("alarm_id", new d.a_2(1, "alarm_id", "INTEGER", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_season_id", new d.a_2(0, "sports_alarm_season_id", "TEXT", null, false, 1));
                _columnsSportsAlarm.put("sports_alarm_competition_id", new d.a_2(0, "sports_alarm_competition_id", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_start_time_ms", new d.a_2(0, "sports_alarm_start_time_ms", "INTEGER", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_left_team_id", new d.a_2(0, "sports_alarm_left_team_id", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_left_team_tla_name", new d.a_2(0, "sports_alarm_left_team_tla_name", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_left_team_short_name", new d.a_2(0, "sports_alarm_left_team_short_name", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_right_team_id", new d.a_2(0, "sports_alarm_right_team_id", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_right_team_tla_name", new d.a_2(0, "sports_alarm_right_team_tla_name", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_right_team_short_name", new d.a_2(0, "sports_alarm_right_team_short_name", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_venue", new d.a_2(0, "sports_alarm_venue", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_round_name", new d.a_2(0, "sports_alarm_round_name", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_event_title", new d.a_2(0, "sports_alarm_event_title", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_event_desc", new d.a_2(0, "sports_alarm_event_desc", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_match_status", new d.a_2(0, "sports_alarm_match_status", "TEXT", null, true, 1));
                _columnsSportsAlarm.put("sports_alarm_sports_name", new d.a_2(0, "sports_alarm_sports_name", "TEXT", null, true, 1));
                HashSet _foreignKeysSportsAlarm = new HashSet(0);
                d _infoSportsAlarm = new d("sports_alarm", _columnsSportsAlarm, _foreignKeysSportsAlarm, new HashSet(0));
                d _existingSportsAlarm = d.read(_db, "sports_alarm");
                if (!_infoSportsAlarm.equals(_existingSportsAlarm)) {
                    return new RoomOpenHelperCallback.ValidationResult(false, "sports_alarm(tv.solvinia.molprovider.sports.fav.SportsAlarmEntity).\n Expected:\n" + _infoSportsAlarm + "\n Found:\n" + _existingSportsAlarm);
                }
                // Reached only when all three tables matched their expected values.
                return new RoomOpenHelperCallback.ValidationResult(true, null);
            }
        }, "5449cf6e3dead3a2f912c6f511ca7e49", "1e55d0c9dc80e6dc8088f10a9d098987");
        // The context is checked only after the delegate has been built. A null context ends the
        // call with IllegalArgumentException and no helper is returned.
        Context context = configuration.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // getClass() throws NullPointerException when openHelperFactory is null, so a
        // configuration without a factory fails here as well.
        configuration.openHelperFactory.getClass();
        return new q1.PlatformOpenHelper(context, configuration.name, openHelper, false);
    }

    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        p1.Database writableDatabase = handleOpenHelper.getWritableDatabase();
        try {
            // setTransactionSuccessful is reached only when all three DELETEs succeed. If one
            // throws, the finally block still ends the transaction without that mark.
            beginTransaction();
            // The three DELETEs cover every table named in createInvalidationTracker() and created in the schema.
            writableDatabase.execSQL("DELETE FROM `team_sports_competitions`");
            writableDatabase.execSQL("DELETE FROM `team_sports_team`");
            writableDatabase.execSQL("DELETE FROM `sports_alarm`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // A FULL checkpoint copies the write-ahead log back into the main file so the cleared
            // rows are gone from disk too.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Lists exactly the three tables created in createAllTables(); keep the two lists in step.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "team_sports_competitions", "team_sports_team", "sports_alarm");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO class maps to an empty list, so no type converter class is listed for any of
        // them.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(FavoriteIdDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavoriteTeamDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(FavoriteCompetitionDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final TeamDao teamDao() {
        TeamDao favoriteTeamDao;
        // Fast path: once the DAO has been created, it is returned without taking the lock.
        if (this._favoriteTeamDao != null) {
            return this._favoriteTeamDao;
        }
        synchronized (this) {
            // Checked again under the lock. If two threads both saw null above, the first to enter
            // creates the TeamDao and the second finds it already set, so both return the same
            // instance.
            if (this._favoriteTeamDao == null) {
                this._favoriteTeamDao = new TeamDao(this);
            }
            favoriteTeamDao = this._favoriteTeamDao;
        }
        return favoriteTeamDao;
    }

    @Override
    public final TeamCompetitionDao competitionDao() {
        TeamCompetitionDao teamCompetitionDao;
        if (this._teamCompetitionDao != null) {
            return this._teamCompetitionDao;
        }
        synchronized (this) {
            // Same double-checked creation as teamDao().
            if (this._teamCompetitionDao == null) {
                this._teamCompetitionDao = new TeamCompetitionDao(this);
            }
            teamCompetitionDao = this._teamCompetitionDao;
        }
        return teamCompetitionDao;
    }

    @Override
    public final SportsAlarmDao alarmDao() {
        SportsAlarmDao favoriteIdDao;
        if (this._favoriteIdDao != null) {
            return this._favoriteIdDao;
        }
        synchronized (this) {
            // Same double-checked creation as teamDao().
            if (this._favoriteIdDao == null) {
                this._favoriteIdDao = new SportsAlarmDao(this);
            }
            favoriteIdDao = this._favoriteIdDao;
        }
        return favoriteIdDao;
    }
}
