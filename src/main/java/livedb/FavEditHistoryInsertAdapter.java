package livedb;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity;

public final class FavEditHistoryInsertAdapter extends EntityInsertAdapter {
    public FavEditHistoryInsertAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `fav_edit_history` (`column_name_history_text`,`column_name_id`) VALUES (?,nullif(?, 0))";
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        LiveFavEditHistoryEntity liveFavEditHistoryEntity = (LiveFavEditHistoryEntity) obj;
        if (liveFavEditHistoryEntity.getHistoryText() == null) {
            statement.X(1);
        } else {
            statement.I(1, liveFavEditHistoryEntity.getHistoryText());
        }
        statement.P(2, liveFavEditHistoryEntity.getId());
    }
}
