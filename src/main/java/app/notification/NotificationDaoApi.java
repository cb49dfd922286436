package app.notification;

import java.util.ArrayList;

/**
 * The notification table's queries.
 */
public abstract class NotificationDaoApi {
    /** Inserts or replaces by id; returns the row id, or -1 when nothing was written. */
    public abstract long insert(NotificationEntity entity);

    public abstract void deleteById(long autoNum);

    public abstract void deleteAll();

    /** Every notification, newest first. */
    public abstract ArrayList<NotificationEntity> getAll();

    /** The number of unread notifications. */
    public abstract int countUnread();

    /** The unread notifications, newest first. */
    public abstract ArrayList<NotificationEntity> getUnread();

    public abstract void updateState(int state, long autoNum);
}
