package app.channeldb;

import java.util.ArrayList;
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity;

/**
 * Access to the per-channel audio track choice (channel_opt_audio).
 */
public abstract class ChannelOptAudioDao {
    public abstract void updateAudio(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId, String audio);

    public abstract void deleteByServerId(int serverId);

    public abstract ArrayList<LiveOptChannelAudioEntity> getByServerId(int serverId);

    public abstract LiveOptChannelAudioEntity findByKey(int serverId, int channelType, long streamId, int tunerNetId, int tunerTpId, int tunerTsId);

    public abstract ArrayList<LiveOptChannelAudioEntity> getAll();

    /** Adds the audio row; a row with the same number is replaced. */
    public abstract void insert(LiveOptChannelAudioEntity entity);
}
