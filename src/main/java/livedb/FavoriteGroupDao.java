package livedb;

/**
 * Access to the favorite-edit history.
 */
public abstract class FavoriteGroupDao {
    public abstract void deleteByText(String text);

    public abstract java.util.ArrayList getAllSortedDesc();

    public abstract java.util.ArrayList getAll();
}
