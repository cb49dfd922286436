/*
 * Supplies the insert-or-replace SQL for fav_edit_history and binds a LiveFavEditHistoryEntity
 * into its two parameters: the history text, or NULL, then the id.
 */
package livedb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity;

public final class FavEditHistoryInsertAdapter extends EntityInsertAdapter {
    public FavEditHistoryInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif turns a bound id of 0 into NULL and inserts any other id unchanged. INSERT OR
        // REPLACE deletes a row that conflicts on a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `fav_edit_history` (`column_name_history_text`,`column_name_id`) VALUES (?,nullif(?, 0))";
    }

    @Override
    public final void bind(Statement statement, Object obj) {
        LiveFavEditHistoryEntity liveFavEditHistoryEntity = (LiveFavEditHistoryEntity) obj;
        if (liveFavEditHistoryEntity.getHistoryText() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, liveFavEditHistoryEntity.getHistoryText());
        }
        statement.bindLong(2, liveFavEditHistoryEntity.getId());
    }
}
