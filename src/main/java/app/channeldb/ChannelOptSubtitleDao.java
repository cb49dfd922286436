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

    /** Adds the subtitle row; a row with the same number is replaced. */
    public abstract void insert(LiveOptChannelSubtitleEntity entity);

    /**
     * Stores the subtitle of one channel: its row is updated, or added with groupId when there is
     * none yet.
     */
    public void setSubtitle(int serverId, int channelType, long streamId, int groupId,
      int tunerNetId, int tunerTpId, int tunerTsId, String subtitle) {
        if (findOne(serverId, channelType, streamId, tunerNetId, tunerTpId, tunerTsId) != null) {
            updateSubtitle(serverId, channelType, streamId, tunerNetId, tunerTpId, tunerTsId, subtitle);
        } else {
            insert(new LiveOptChannelSubtitleEntity(0, serverId, channelType, streamId, groupId,
                tunerNetId, tunerTpId, tunerTsId, subtitle == null ? "" : subtitle));
        }
    }
}
