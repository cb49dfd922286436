package app.channel.groups;

/**
 * Access to the staged group updates of a server refresh.
 */
public abstract class LiveGroupStore {
    public abstract void remove(int serverId);

    public abstract void clear();

    public abstract int countByServer(int serverId);

    public abstract void update(int serverId);

    /**
     * Stages the live groups of a server update in groups_update.
     */
    public abstract void insertAll(java.util.List<LiveGroupUpdateEntity> groups);
}
