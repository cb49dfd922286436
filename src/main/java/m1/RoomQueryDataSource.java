package m1;

import androidx.room.paging.LimitOffsetDataSource;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

/**
 * Room's LimitOffsetDataSource over a query (s_2) of a database (p_2): pages of the query's rows,
 * read with LIMIT and OFFSET, turned into items by convertRows; a change to one of the tables
 * invalidates it.
 */
public abstract class RoomQueryDataSource<T> extends LimitOffsetDataSource<T> implements h1.s_2 {

    protected RoomQueryDataSource(p_2 db, s_2 query, String... tables) {
        super(db, supportQuery(query), false, tables);
    }

    private static SupportSQLiteQuery supportQuery(final s_2 query) {
        return new SupportSQLiteQuery() {
            @Override
            public String getSql() {
                return query.getSql();
            }

            @Override
            public void bindTo(SupportSQLiteProgram statement) {
                query.bindTo(new q1.PlatformProgram(statement));
            }

            @Override
            public int getArgCount() {
                return query.getArgCount();
            }
        };
    }
}
