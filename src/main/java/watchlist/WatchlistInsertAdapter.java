package watchlist;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem;

/**
 * Binds one WatchlistDaoItem to the 22 placeholders of the insert, in column order.
 */
public final class WatchlistInsertAdapter extends EntityInsertAdapter {
    public WatchlistInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // OR REPLACE: on a uniqueness conflict SQLite removes the old row and inserts this one
        // instead of failing. The column list and placeholder count must stay in step with the
        // indexes used in d.
        return "INSERT OR REPLACE INTO `WatchlistDaoItem` (`id`,`server_name`,`group_name`,`channel_server_id`,`channel_group_id`,`channel_id`,`channel_stream_type`,`channel_net_id`,`channel_tp_id`,`channel_ts_id`,`channel_name`,`channel_logo_url`,`channel_is_catch_up`,`channel_is_fav`,`channel_is_lock`,`epg_catchup_id`,`epg_name`,`epg_start_time_ms`,`epg_end_time_ms`,`epg_end_offset_ms`,`epg_description`,`epg_is_catchup`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 stmt, Object value) {
        // Any other value type throws ClassCastException here.
        WatchlistDaoItem item = (WatchlistDaoItem) value;
        stmt.P(1, item.getId());
        // Nullable strings are bound through X when null; the other fields are bound without a
        // null check.
        if (item.getServerName() == null) {
            stmt.X(2);
        } else {
            stmt.I(2, item.getServerName());
        }
        if (item.getGroupName() == null) {
            stmt.X(3);
        } else {
            stmt.I(3, item.getGroupName());
        }
        stmt.P(4, item.getChannelServerId());
        stmt.P(5, item.getChannelGroupId());
        stmt.P(6, item.getChannelId());
        stmt.P(7, item.getChannelStreamType());
        stmt.P(8, item.getNetId());
        stmt.P(9, item.getTpId());
        stmt.P(10, item.getTsId());
        if (item.getChannelName() == null) {
            stmt.X(11);
        } else {
            stmt.I(11, item.getChannelName());
        }
        if (item.getLogoUrl() == null) {
            stmt.X(12);
        } else {
            stmt.I(12, item.getLogoUrl());
        }
        // Booleans are stored as 1 or 0, which getAll reads back with != 0.
        stmt.P(13, (long) (item.isCatchUp() ? 1 : 0));
        stmt.P(14, (long) (item.isFav() ? 1 : 0));
        stmt.P(15, (long) (item.isLock() ? 1 : 0));
        if (item.getEpgCatchupId() == null) {
            stmt.X(16);
        } else {
            stmt.I(16, item.getEpgCatchupId());
        }
        if (item.getEpgName() == null) {
            stmt.X(17);
        } else {
            stmt.I(17, item.getEpgName());
        }
        stmt.P(18, item.getEpgStartTimeMs());
        stmt.P(19, item.getEpgEndTimeMs());
        stmt.P(20, item.getEpgOffsetMs());
        if (item.getEpgDescription() == null) {
            stmt.X(21);
        } else {
            stmt.I(21, item.getEpgDescription());
        }
        stmt.P(22, (long) (item.getEpgIsCatchup() ? 1 : 0));
    }
}
