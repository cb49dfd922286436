/*
 * Gives Room the SQL and binding that delete one opt_pin_group row by its key column.
 */
package app.db.pingroup;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity;

public final class PinGroupDeleteAdapter extends EntityDeletionOrUpdateAdapter {

    public PinGroupDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `opt_pin_group` WHERE `key` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        VodOptPinGroupEntity entity = (VodOptPinGroupEntity) obj;
        // A null key binds SQL NULL, and `key` = NULL matches no row, so an entity without a key
        // deletes nothing.
        if (entity.getKey() == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, entity.getKey());
        }
    }
}
