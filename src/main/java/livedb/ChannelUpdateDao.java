/*
 * Declares, with no bodies, deletes, trims, a lookup and a group update, keyed by server id,
 * channel type, stream id, tuner ids or group uid.
 */
package livedb;

/**
 * Access to the watched-channel history.
 */
public abstract class ChannelUpdateDao {
    public abstract void deleteByServerId(int serverId);

    public abstract void deleteByKey(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId);

    public abstract void deleteByGroupUid(String groupUid);

    public abstract void deleteAllByServerId(int serverId);

    public abstract void trimToLimit(int limit);

    public abstract void trimPerServer(int serverId, int channelType);

    /**
     * Raw ArrayList, so callers cast its elements.
     */
    public abstract java.util.ArrayList getByChannelType(int channelType);

    public abstract void updateGroup(int serverId, long streamId, int channelType, int groupId, String groupUid);
}
