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
}
