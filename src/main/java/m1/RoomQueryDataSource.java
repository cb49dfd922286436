package m1;

import androidx.room.paging.LimitOffsetDataSource;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

/**
 * Room's LimitOffsetDataSource over a query (s_2) of a database (p_2): pages of the query's rows,
 * read with LIMIT and OFFSET, turned into items by convertRows; a change to one of the tables
 * invalidates it.
 */
public abstract class RoomQueryDataSource<T> extends LimitOffsetDataSource<T> {

    protected RoomQueryDataSource(p_2 db, s_2 query, String... tables) {
        super(db, query, false, tables);
    }
}
