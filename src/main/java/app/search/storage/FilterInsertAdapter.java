package app.search.storage;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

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
        // With OR REPLACE, a row that clashes on a unique key replaces the old row instead of
        // failing the insert.
        return "INSERT OR REPLACE INTO `stk_filters` (`filter_key`,`server_id`,`vod_type`,`filter_id`,`filter_title`,`filter_type`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(f_2 statement, Object obj) {
        StkVodFilterEntity vodFilterEntity = (StkVodFilterEntity) obj;
        String str = vodFilterEntity.getKey();
        // Null strings are bound as SQL NULL; the three int fields are always bound as values.
        if (str == null) {
            statement.X(1);
        } else {
            statement.I(1, str);
        }
        statement.P(2, vodFilterEntity.getServerId());
        statement.P(3, vodFilterEntity.getVodType());
        String str2 = vodFilterEntity.getFilterId();
        if (str2 == null) {
            statement.X(4);
        } else {
            statement.I(4, str2);
        }
        String str3 = vodFilterEntity.getFilterTitle();
        if (str3 == null) {
            statement.X(5);
        } else {
            statement.I(5, str3);
        }
        statement.P(6, vodFilterEntity.getFilterType());
    }
}
