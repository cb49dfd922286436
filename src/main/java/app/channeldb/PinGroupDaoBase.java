/*
 * Declares the operations on pinned group rows, each found by server id, channel type and group
 * id; subclasses supply the storage.
 */
package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity;

/**
 * Access to the pinned groups.
 */
public abstract class PinGroupDaoBase {
    public abstract void deleteByServerId(int serverId);

    public abstract void deleteByKey(int serverId, int channelType, int groupId);

    public abstract LiveOptPinGroupEntity findByKey(int serverId, int channelType, int groupId);

    public abstract ArrayList getAllOrdered();

    public abstract ArrayList<LiveOptPinGroupEntity> getAll();

    /** Adds the pinned group row. */
    public abstract void insert(LiveOptPinGroupEntity entity);

    /**
     * Moves one pinned group, found by the same three-part key as findByKey, to the given
     * position.
     */
    public abstract void updatePosition(int serverId, int channelType, int groupId, int position);
}
