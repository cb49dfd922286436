/*
 * Declares, without implementing any, the watchlist operations a subclass must supply: inserting
 * WatchlistDaoItem rows singly or in bulk, deleting them by one or several ids or all at once,
 * updating watch state and reading all rows back.
 */
package watchlist;

import java.util.ArrayList;
import java.util.List;
import tv.solvinia.mol3.alarm.watchlist.WatchlistDaoItem;

/**
 * Access to the watchlist table.
 */
public abstract class WatchlistDao {
    public abstract void insert(WatchlistDaoItem item);

    public abstract void insertAll(List<WatchlistDaoItem> items);

    public abstract void deleteById(int id);

    public abstract void updateWatchState(int channelServerId, int channelGroupId);

    public abstract void deleteByIds(ArrayList<Integer> ids);

    public abstract void clear();

    public abstract void deleteOne(int channelServerId);

    public abstract ArrayList<WatchlistDaoItem> getAll();
}
