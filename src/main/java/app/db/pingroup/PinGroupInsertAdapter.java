/*
 * Gives Room an INSERT OR REPLACE for opt_pin_group and binds an entity's five fields to it;
 * insertOrUpdate writes rows through it.
 */
package app.db.pingroup;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity;

public final class PinGroupInsertAdapter extends EntityInsertionAdapter {

    public PinGroupInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `opt_pin_group` (`key`,`server_id`,`vod_type`,`group_id`,`position`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        // Placeholders 1 to 5 follow the column list in createQuery, so changing one side without
        // the other puts values in the wrong columns; the key and the group id bind SQL NULL when
        // they are null.
        VodOptPinGroupEntity entity = (VodOptPinGroupEntity) obj;
        if (entity.getKey() == null) {
            sqlStatement.bindNull(1);
        } else {
            sqlStatement.bindString(1, entity.getKey());
        }
        sqlStatement.bindLong(2, entity.getServerId());
        sqlStatement.bindLong(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, entity.getVodGroupId());
        }
        sqlStatement.bindLong(5, entity.getPosition());
    }
}
