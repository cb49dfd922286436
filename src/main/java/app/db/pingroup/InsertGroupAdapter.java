package app.db.pingroup;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.f_2;

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity;

/**
 * Binds one VodOptGroupEntity into an INSERT OR REPLACE, so a conflicting row is replaced whole.
 */
public final class InsertGroupAdapter extends EntityInsertAdapter {
    public InsertGroupAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `opt_group` (`key`,`server_id`,`vod_type`,`group_id`,`hidden`,`lock`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * Positions 1 to 6 follow the column list in b(). key and group_id take X when null; the int
     * fields always use P.
     */
    @Override
    public final void bind(final f_2 stmt, final Object value) {
        final VodOptGroupEntity entity = (VodOptGroupEntity) value;
        if (entity.getKey() == null) {
            stmt.X(1);
        } else {
            stmt.I(1, entity.getKey());
        }
        stmt.P(2, entity.getServerId());
        stmt.P(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
            stmt.X(4);
        } else {
            stmt.I(4, entity.getVodGroupId());
        }
        stmt.P(5, entity.getHidden());
        stmt.P(6, entity.getLock());
    }
}
