/*
 * Gives Room's EntityDeletionOrUpdateAdapter an UPDATE OR REPLACE statement that rewrites every
 * AlarmDaoItem column for the row chosen by alarmId. bind fills the 31 SET placeholders in column
 * order and then binds alarmId a second time for the WHERE clause. AlarmDaoImpl.update runs it
 * through handle inside its own transaction.
 */
package alarm.support;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;

import tv.solvinia.mol3.alarm.AlarmDaoItem;

public final class AlarmDaoItemUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public AlarmDaoItemUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // There are 32 placeholders: 1 to 31 set the columns and 32 selects the row. If the new
        // values collide with another row's unique key, that other row is removed rather than the
        // update failing.
        return "UPDATE OR REPLACE `AlarmDaoItem` SET `alarmId` = ?,`alarm_org_start_time_ms` = ?,`alarm_org_end_time_ms` = ?,`extra_rec_time_ms` = ?,`alarm_type` = ?,`alarm_repeat_type` = ?,`alarm_repeating_days` = ?,`alarm_skipped_dates` = ?,`alarm_start_time_ms` = ?,`alarm_end_time_ms` = ?,`alarm_event_name` = ?,`alarm_last_started_time_ms` = ?,`alarm_state` = ?,`group_server_id` = ?,`group_id` = ?,`group_stream_type` = ?,`channel_server_id` = ?,`channel_group_id` = ?,`channel_id` = ?,`channel_stream_type` = ?,`channel_net_id` = ?,`channel_tp_id` = ?,`channel_ts_id` = ?,`channel_name` = ?,`epg_catchup_id` = ?,`epg_name` = ?,`epg_start_time_ms` = ?,`epg_end_time_ms` = ?,`epg_offset_ms` = ?,`epg_description` = ?,`epg_is_catchup` = ? WHERE `alarmId` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        // Room hands the entity over as Object. Any other type throws ClassCastException.
        final AlarmDaoItem entity = (AlarmDaoItem)value;
        int _argIndex = 1;
        // alarmId is also written into its own column. Because the same value is bound at index
        // 32, the row keeps its id.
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
        // A null getter result binds SQL NULL rather than an empty string. The same rule applies
        // to every nullable text field below.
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
        // The group fields are bound at 14 to 16, the same positions as in the insertion adapter.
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
        // Boxed Long times bind NULL when absent, so no unboxing of null occurs.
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
        // true binds 1, false binds 0, and null binds NULL, mirroring how getAll reads the column
        // back.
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
        // For example, an item with alarmId 5 runs "... WHERE alarmId = 5". If no row has that id,
        // the statement changes nothing.
        _argIndex = 32;
        stmt.bindLong(_argIndex, entity.getAlarmId());
    }
}
