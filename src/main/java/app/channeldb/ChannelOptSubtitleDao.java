package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity;

/**
 * Access to the per-channel subtitle choice.
 */
public abstract class ChannelOptSubtitleDao {
    public abstract void deleteByServerId(int serverId);

    public abstract LiveOptChannelSubtitleEntity findOne(int serverId, int channelType, long streamId,
      int tunerNetId, int tunerTpId, int tunerTsId);

    public abstract ArrayList<LiveOptChannelSubtitleEntity> findAll();

    public abstract ArrayList<LiveOptChannelSubtitleEntity> findAllByServer(int serverId);

    public abstract void updateSubtitle(int serverId, int channelType, long streamId, int tunerNetId,
      int tunerTpId, int tunerTsId, String subtitle);
}
