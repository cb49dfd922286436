/*
 * Declares the hidden-group option queries, keyed by server id, channel type and group id, for
 * subclasses to supply. Only the replace-all method is built here, from two of those queries.
 */
package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity;

/**
 * Access to the hidden-group options.
 */
public abstract class ChannelOptGroupHiddenDao {
    public abstract void deleteByServerId(int serverId);

    public abstract void deleteAll();

    public abstract LiveOptGroupHiddenEntity findOne(int serverId, int channelType, int groupId);

    public abstract ArrayList<LiveOptGroupHiddenEntity> findAll();

    public abstract void insert(LiveOptGroupHiddenEntity entity);

    public abstract void insertAll(java.util.List<LiveOptGroupHiddenEntity> entities);

    public abstract void delete(LiveOptGroupHiddenEntity entity);

    /** Replaces every row with entities; the caller runs it inside a transaction. */
    public void delaeteAllAndInserts(java.util.List<LiveOptGroupHiddenEntity> entities) {
        // Delete first, then insert; the reverse order would wipe the new rows too.
        deleteAll();
        insertAll(entities);
    }
}
