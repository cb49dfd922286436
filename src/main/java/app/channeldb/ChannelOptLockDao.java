package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity;

/**
 * Access to the channel lock options.
 */
public abstract class ChannelOptLockDao {
    public abstract void deleteByServerId(int serverId);

    public abstract LiveOptChannelLockEntity findOne(int serverId, int channelType, long streamId,
      int tunerNetId, int tunerTpId, int tunerTsId);

    public abstract ArrayList<LiveOptChannelLockEntity> findAll();

    public abstract ArrayList<LiveOptChannelLockEntity> findAllByServer(int serverId);

    /** Adds the lock row; a row with the same number is replaced. */
    public abstract void insert(LiveOptChannelLockEntity entity);

    /** Removes the row with the entity's number. */
    public abstract void delete(LiveOptChannelLockEntity entity);
}
