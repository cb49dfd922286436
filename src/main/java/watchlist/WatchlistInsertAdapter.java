/*
 * Supplies the INSERT OR REPLACE SQL for WatchlistDaoItem and binds one item's 22 fields to its
 * placeholders, in the same column order in which getAll reads them back.
 */
package watchlist;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem;

public final class WatchlistInsertAdapter extends EntityInsertAdapter {
    public WatchlistInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // With OR REPLACE, a row that clashes on a unique or primary key is replaced instead of
        // failing the insert. The 22 columns must stay in the order that bind uses for indexes 1
        // to 22.
        return "INSERT OR REPLACE INTO `WatchlistDaoItem` (`id`,`server_name`,`group_name`,`channel_server_id`,`channel_group_id`,`channel_id`,`channel_stream_type`,`channel_net_id`,`channel_tp_id`,`channel_ts_id`,`channel_name`,`channel_logo_url`,`channel_is_catch_up`,`channel_is_fav`,`channel_is_lock`,`epg_catchup_id`,`epg_name`,`epg_start_time_ms`,`epg_end_time_ms`,`epg_end_offset_ms`,`epg_description`,`epg_is_catchup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement stmt, Object value) {
        // A value that is not a WatchlistDaoItem throws ClassCastException here, before anything
        // is bound.
        WatchlistDaoItem item = (WatchlistDaoItem) value;
        stmt.bindLong(1, item.getId());
        // Nullable strings are bound through bindNull when null; the other fields are bound without a
        // null check.
        if (item.getServerName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, item.getServerName());
        }
        if (item.getGroupName() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, item.getGroupName());
        }
        stmt.bindLong(4, item.getChannelServerId());
        stmt.bindLong(5, item.getChannelGroupId());
        // getAll reads channel_id back with getLong.
        stmt.bindLong(6, item.getChannelId());
        stmt.bindLong(7, item.getChannelStreamType());
        stmt.bindLong(8, item.getNetId());
        stmt.bindLong(9, item.getTpId());
        stmt.bindLong(10, item.getTsId());
        if (item.getChannelName() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, item.getChannelName());
        }
        if (item.getLogoUrl() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, item.getLogoUrl());
        }
        // Booleans are stored as 1 or 0, and getAll turns them back with != 0, so any nonzero
        // stored value reads as true.
        stmt.bindLong(13, (long) (item.isCatchUp() ? 1 : 0));
        stmt.bindLong(14, (long) (item.isFav() ? 1 : 0));
        stmt.bindLong(15, (long) (item.isLock() ? 1 : 0));
        if (item.getEpgCatchupId() == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16, item.getEpgCatchupId());
        }
        if (item.getEpgName() == null) {
            stmt.bindNull(17);
        } else {
            stmt.bindString(17, item.getEpgName());
        }
        stmt.bindLong(18, item.getEpgStartTimeMs());
        stmt.bindLong(19, item.getEpgEndTimeMs());
        // getEpgOffsetMs fills the epg_end_offset_ms column.
        stmt.bindLong(20, item.getEpgOffsetMs());
        if (item.getEpgDescription() == null) {
            stmt.bindNull(21);
        } else {
            stmt.bindString(21, item.getEpgDescription());
        }
        stmt.bindLong(22, (long) (item.getEpgIsCatchup() ? 1 : 0));
    }
}
