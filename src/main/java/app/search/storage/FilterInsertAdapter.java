/*
 * Binds StkVodFilterEntity objects to an INSERT OR REPLACE on stk_filters, for
 * FilterDao.updateFilters.
 */
package app.search.storage;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

/**
 * Binds a StkVodFilterEntity to the insert below; parameter indexes 1 to 6 follow the column list
 * order.
 */
public final class FilterInsertAdapter extends EntityInsertAdapter {

    public FilterInsertAdapter(p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        // OR REPLACE means a row that clashes with a stored row on a unique or primary key
        // replaces it instead of failing the batch.
        return "INSERT OR REPLACE INTO `stk_filters` (`filter_key`,`server_id`,`vod_type`,`filter_id`,`filter_title`,`filter_type`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(Statement statement, Object obj) {
        // Any other object type fails here with a ClassCastException.
        StkVodFilterEntity vodFilterEntity = (StkVodFilterEntity) obj;
        String str = vodFilterEntity.getKey();
        // Null strings go through bindNull, since Android's bindString does not accept null.
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        // The int getters widen to long for bindLong.
        statement.bindLong(2, vodFilterEntity.getServerId());
        statement.bindLong(3, vodFilterEntity.getVodType());
        String str2 = vodFilterEntity.getFilterId();
        if (str2 == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, str2);
        }
        String str3 = vodFilterEntity.getFilterTitle();
        if (str3 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, str3);
        }
        statement.bindLong(6, vodFilterEntity.getFilterType());
    }
}
