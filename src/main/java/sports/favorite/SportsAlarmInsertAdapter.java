/*
 * Maps one SportsAlarmEntity onto a sports_alarm row for Room: createQuery supplies an INSERT OR
 * REPLACE naming sixteen columns with sixteen placeholders, and bind fills those placeholders from
 * the entity's getters. SportsAlarmDao calls insert on it inside its own transaction, for one
 * entity or a list, and Room binds and runs the statement once per entity.
 */
package sports.favorite;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import tv.solvinia.molprovider.sports.fav.SportsAlarmEntity;

public final class SportsAlarmInsertAdapter extends EntityInsertionAdapter {

    public SportsAlarmInsertAdapter(final RoomDatabase _db) {
        super(_db);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE removes any existing row that conflicts on a unique or primary key before
        // inserting, so writing the same alarm again overwrites rather than fails.
        return "INSERT OR REPLACE INTO `sports_alarm` (`alarm_id`,`sports_alarm_season_id`,`sports_alarm_competition_id`,`sports_alarm_start_time_ms`,`sports_alarm_left_team_id`,`sports_alarm_left_team_tla_name`,`sports_alarm_left_team_short_name`,`sports_alarm_right_team_id`,`sports_alarm_right_team_tla_name`,`sports_alarm_right_team_short_name`,`sports_alarm_venue`,`sports_alarm_round_name`,`sports_alarm_event_title`,`sports_alarm_event_desc`,`sports_alarm_match_status`,`sports_alarm_sports_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Parameter n binds the n-th column in createQuery's list, so the two must change together. The
     * alarm id and start time are always bound as numbers. Each string field binds NULL when it is
     * null.
     */
    @Override
    public final void bind(final SupportSQLiteStatement statement, final Object o) {
        // Room passes each entity as Object; any other type throws ClassCastException here.
        final SportsAlarmEntity entity = (SportsAlarmEntity) o;
        // The int id is widened to a long for binding.
        statement.bindLong(1, entity.getAlarmId());
        if (entity.getSeasonId() == null) {
            statement.bindNull(2);
        } else {
            // Placeholder 2 is the season id; a null season id stores NULL, not an empty string.
            statement.bindString(2, entity.getSeasonId());
        }
        if (entity.getCompetitionId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getCompetitionId());
        }
        // Start time in milliseconds, bound as a long with no null branch, like the id.
        statement.bindLong(4, entity.getTimeMs());
        if (entity.getLeftTeamId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getLeftTeamId());
        }
        if (entity.getLeftTeamTlaName() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getLeftTeamTlaName());
        }
        if (entity.getLeftTeamShortName() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.getLeftTeamShortName());
        }
        if (entity.getRightTeamId() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.getRightTeamId());
        }
        if (entity.getRightTeamTlaName() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.getRightTeamTlaName());
        }
        if (entity.getRightTeamShortName() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getRightTeamShortName());
        }
        if (entity.getVenue() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getVenue());
        }
        if (entity.getRoundName() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.getRoundName());
        }
        if (entity.getEventTitle() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, entity.getEventTitle());
        }
        if (entity.getEventDesc() == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, entity.getEventDesc());
        }
        if (entity.getStatus() == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, entity.getStatus());
        }
        if (entity.getSportsName() == null) {
            statement.bindNull(16);
        } else {
            // Placeholder 16, the last one, takes the sports name; a new column needs a new
            // placeholder both here and in createQuery.
            statement.bindString(16, entity.getSportsName());
        }
    }
}
