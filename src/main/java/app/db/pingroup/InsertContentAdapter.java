package app.db.pingroup;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.f_2;

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity;

/**
 * Binds one VodOptContentEntity into an INSERT OR REPLACE. On a constraint conflict the existing
 * row is replaced whole, so every column is overwritten rather than merged.
 */
public final class InsertContentAdapter extends EntityInsertAdapter {
    public InsertContentAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `opt_content` (`content_key`,`server_id`,`vod_type`,`group_id`,`vod_id`,`vod_season_id`,`vod_episode_id`,`hidden`,`lock`,`audio`,`subtitle`,`audio_delay`,`subtitle_delay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Positions 1 to 13 follow the column list in b(). value must be a VodOptContentEntity, or the
     * cast throws ClassCastException.
     */
    @Override
    public final void bind(final f_2 statement, final Object value) {
        final VodOptContentEntity entity = (VodOptContentEntity) value;
        if (entity.getKey() == null) {
            statement.X(1);
        } else {
            statement.I(1, entity.getKey());
        }
        statement.P(2, entity.getServerId());
        statement.P(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
            statement.X(4);
        } else {
            statement.I(4, entity.getVodGroupId());
        }
        if (entity.getVodId() == null) {
            statement.X(5);
        } else {
            statement.I(5, entity.getVodId());
        }
        if (entity.getVodSeasonId() == null) {
            statement.X(6);
        } else {
            statement.I(6, entity.getVodSeasonId());
        }
        if (entity.getVodEpisodeId() == null) {
            statement.X(7);
        } else {
            statement.I(7, entity.getVodEpisodeId());
        }
        statement.P(8, entity.getHidden());
        statement.P(9, entity.getLock());
        if (entity.getAudio() == null) {
            statement.X(10);
        } else {
            statement.I(10, entity.getAudio());
        }
        if (entity.getSubtitle() == null) {
            statement.X(11);
        } else {
            statement.I(11, entity.getSubtitle());
        }
        if (entity.getAudioDelay() == null) {
            statement.X(12);
        } else {
            statement.I(12, entity.getAudioDelay());
        }
        if (entity.getSubtitleDelay() == null) {
            statement.X(13);
        } else {
            statement.I(13, entity.getSubtitleDelay());
        }
    }
}
