/*
 * Gives Room's EntityInsertionAdapter an INSERT OR REPLACE statement that covers all 31
 * AlarmDaoItem columns. bind copies one item's getters into the matching 1-based placeholders in
 * the same order as the column list. The adapter compiles the query from createQuery and then
 * calls bind once per item inserted. A row that clashes with an existing row on a unique key
 * replaces that row instead of raising a constraint error.
 */
package alarm.support;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

import tv.solvinia.mol3.alarm.AlarmDaoItem;

public final class AlarmDaoItemInsertionAdapter extends EntityInsertionAdapter {
    public AlarmDaoItemInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // The column order here defines the placeholder indexes used in bind. A column added or
        // moved must be changed in both places, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `AlarmDaoItem` (`alarmId`,`alarm_org_start_time_ms`,`alarm_org_end_time_ms`,`extra_rec_time_ms`,`alarm_type`,`alarm_repeat_type`,`alarm_repeating_days`,`alarm_skipped_dates`,`alarm_start_time_ms`,`alarm_end_time_ms`,`alarm_event_name`,`alarm_last_started_time_ms`,`alarm_state`,`group_server_id`,`group_id`,`group_stream_type`,`channel_server_id`,`channel_group_id`,`channel_id`,`channel_stream_type`,`channel_net_id`,`channel_tp_id`,`channel_ts_id`,`channel_name`,`epg_catchup_id`,`epg_name`,`epg_start_time_ms`,`epg_end_time_ms`,`epg_offset_ms`,`epg_description`,`epg_is_catchup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        // Room passes the entity as Object. Anything other than an AlarmDaoItem throws
        // ClassCastException here.
        final AlarmDaoItem entity = (AlarmDaoItem)value;
        // SQLite parameters are 1-based, and each index below matches its column's position in the
        // query.
        int _argIndex = 1;
        stmt.bindLong(_argIndex, entity.getAlarmId());
        _argIndex = 2;
        stmt.bindLong(_argIndex, entity.getOrgStartTimeMs());
        _argIndex = 3;
        stmt.bindLong(_argIndex, entity.getOrgEndTimeMs());
        _argIndex = 4;
        stmt.bindLong(_argIndex, entity.getExtraRecTimeMs());
        _argIndex = 5;
        stmt.bindLong(_argIndex, entity.getAlarmType());
        _argIndex = 6;
        stmt.bindLong(_argIndex, entity.getRepeatType());
        _argIndex = 7;
        stmt.bindLong(_argIndex, entity.getRepeatingDays());
        _argIndex = 8;
        // Nullable text fields bind SQL NULL when the getter returns null, which keeps the
        // difference from an empty string.
        if (entity.getSkippedDates() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getSkippedDates());
        }
        _argIndex = 9;
        stmt.bindLong(_argIndex, entity.getStartTimeMs());
        _argIndex = 10;
        stmt.bindLong(_argIndex, entity.getEndTimeMs());
        _argIndex = 11;
        if (entity.getEventName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getEventName());
        }
        _argIndex = 12;
        stmt.bindLong(_argIndex, entity.getLastStartedTimeMs());
        _argIndex = 13;
        stmt.bindLong(_argIndex, entity.getState());
        _argIndex = 14;
        // The group fields are written here in positions 14 to 16, although getAll sets them
        // through setters after construction.
        stmt.bindLong(_argIndex, entity.getGroupServerId());
        _argIndex = 15;
        stmt.bindLong(_argIndex, entity.getGroupId());
        _argIndex = 16;
        stmt.bindLong(_argIndex, entity.getGroupStreamType());
        _argIndex = 17;
        stmt.bindLong(_argIndex, entity.getChannelServerId());
        _argIndex = 18;
        stmt.bindLong(_argIndex, entity.getChannelGroupId());
        _argIndex = 19;
        // channel_id is the one channel field read back as a long in getAll. The other channel ids
        // are ints.
        stmt.bindLong(_argIndex, entity.getChannelId());
        _argIndex = 20;
        stmt.bindLong(_argIndex, entity.getChannelStreamType());
        _argIndex = 21;
        stmt.bindLong(_argIndex, entity.getNetId());
        _argIndex = 22;
        stmt.bindLong(_argIndex, entity.getTpId());
        _argIndex = 23;
        stmt.bindLong(_argIndex, entity.getTsId());
        _argIndex = 24;
        if (entity.getChannelName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getChannelName());
        }
        _argIndex = 25;
        if (entity.getEpgCatchupId() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getEpgCatchupId());
        }
        _argIndex = 26;
        if (entity.getEpgName() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getEpgName());
        }
        _argIndex = 27;
        // The EPG times are boxed Longs, so null binds SQL NULL instead of unboxing and throwing.
        if (entity.getEpgStartTimeMs() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindLong(_argIndex, entity.getEpgStartTimeMs());
        }
        _argIndex = 28;
        if (entity.getEpgEndTimeMs() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindLong(_argIndex, entity.getEpgEndTimeMs());
        }
        _argIndex = 29;
        if (entity.getEpgOffsetMs() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindLong(_argIndex, entity.getEpgOffsetMs());
        }
        _argIndex = 30;
        if (entity.getEpgDescription() == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, entity.getEpgDescription());
        }
        _argIndex = 31;
        // The Boolean is stored as an integer: true binds 1, false binds 0, and null binds SQL
        // NULL. This matches getAll, which reads any nonzero value as true.
        final Integer _tmp;
        if (entity.getEpgIsCatchup() == null) {
            _tmp = null;
        } else {
            _tmp = entity.getEpgIsCatchup() ? 1 : 0;
        }
        if (_tmp == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindLong(_argIndex, _tmp);
        }
    }
}
