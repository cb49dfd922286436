/*
 * Writes one EpgEntity into the epg table: b supplies a thirteen-placeholder SQL insert, and bind
 * fills those placeholders in the same column order. The two must be edited together.
 */
package epg3;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

public final class EpgInsertAdapter extends EntityInsertAdapter {
    public EpgInsertAdapter(final p_2 __db) {
        super(__db);
    }

    @Override
    public final String b() {
        // INSERT OR REPLACE deletes any row that conflicts on a unique or primary key and then
        // inserts this one, so writing an existing entry again overwrites it.
        return "INSERT OR REPLACE INTO `epg` (`epg_key`,`server_id`,`stream_id`,`epg_server_id`,`epg_channel_id`,`epg_name`,`epg_desc`,`start_time_ms`,`end_time_ms`,`is_catchup`,`start_date_time`,`provider_type`,`date_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final Statement stmt,
            final Object item) {
        // The cast throws ClassCastException if item is not an EpgEntity. Placeholder indexes are
        // 1-based and follow the column list in b.
        final EpgEntity value = (EpgEntity) item;
        if (value.epgKey == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.epgKey);
        }
        stmt.bindLong(2, value.serverId);
        stmt.bindLong(3, value.streamId);
        if (value.epgServerId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.epgServerId);
        }
        if (value.epgChannelId == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.epgChannelId);
        }
        if (value.epgName == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.epgName);
        }
        if (value.epgDesc == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.epgDesc);
        }
        stmt.bindLong(8, value.startTimeMs);
        stmt.bindLong(9, value.endTimeMs);
        stmt.bindLong(10, value.isCatchup);
        if (value.startDateTime == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.startDateTime);
        }
        stmt.bindLong(12, value.providerType);
        // Placeholder 13 fills the date_time_ms column from the boxed rowId. A null rowId stores
        // NULL.
        if (value.rowId == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindLong(13, value.rowId);
        }
    }
}
