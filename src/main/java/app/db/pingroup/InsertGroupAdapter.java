/*
 * Gives the INSERT OR REPLACE statement for opt_group and binds the six fields of one
 * VodOptGroupEntity to it. Both updateVisibility methods in VodOptGroupDao_Impl send their
 * entities through this adapter.
 */
package app.db.pingroup;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity;

public final class InsertGroupAdapter extends EntityInsertAdapter {
    public InsertGroupAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // With OR REPLACE, SQLite deletes a conflicting row and inserts the new one whole. So all
        // six columns come from the entity, not just hidden and lock.
        return "INSERT OR REPLACE INTO `opt_group` (`key`,`server_id`,`vod_type`,`group_id`,`hidden`,`lock`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * Positions 1 to 6 follow the column list in b(). key and group_id take bindNull when null; the int
     * fields always use bindLong.
     */
    @Override
    public final void bind(final Statement stmt, final Object value) {
        final VodOptGroupEntity entity = (VodOptGroupEntity) value;
        if (entity.getKey() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, entity.getKey());
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, entity.getVodGroupId());
        }
        stmt.bindLong(5, entity.getHidden());
        stmt.bindLong(6, entity.getLock());
    }
}
