package app.channeldb;

import java.util.ArrayList;

/**
 * Access to the group lock options.
 */
public abstract class GroupOptLockDaoBase {
    public abstract void deleteByServerId(int serverId);

    public abstract ArrayList getAll();
}
