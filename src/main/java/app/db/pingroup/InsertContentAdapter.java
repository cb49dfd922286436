/*
 * Gives the INSERT OR REPLACE statement for opt_content and binds the thirteen fields of one
 * VodOptContentEntity to it. VodOptContentDao_Impl.insert(entity) sends its entity through this
 * adapter with insertAndReturnId. In SQLite, a row that breaks a unique constraint of the table is
 * replaced, not duplicated.
 */
package app.db.pingroup;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;
import p1.Statement;

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity;

public final class InsertContentAdapter extends EntityInsertAdapter {
    public InsertContentAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // The thirteen columns here set positions 1 to 13 in bind. Reorder this list and bind
        // together, or every later value lands in the wrong column.
        return "INSERT OR REPLACE INTO `opt_content` (`content_key`,`server_id`,`vod_type`,`group_id`,`vod_id`,`vod_season_id`,`vod_episode_id`,`hidden`,`lock`,`audio`,`subtitle`,`audio_delay`,`subtitle_delay`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final Statement statement, final Object value) {
        // The cast throws ClassCastException if anything other than a VodOptContentEntity is
        // passed in.
        final VodOptContentEntity entity = (VodOptContentEntity) value;
        // Each String field gets bindNull when it is null, so its column stores SQL NULL. For
        // example, an entity with no episode id leaves vod_episode_id NULL.
        if (entity.getKey() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getKey());
        }
        // The four int fields (server_id, vod_type, hidden, lock) widen to long, so these columns
        // never get NULL from this adapter.
        statement.bindLong(2, entity.getServerId());
        statement.bindLong(3, entity.getVodType());
        if (entity.getVodGroupId() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getVodGroupId());
        }
        if (entity.getVodId() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.getVodId());
        }
        if (entity.getVodSeasonId() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getVodSeasonId());
        }
        if (entity.getVodEpisodeId() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.getVodEpisodeId());
        }
        statement.bindLong(8, entity.getHidden());
        statement.bindLong(9, entity.getLock());
        if (entity.getAudio() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getAudio());
        }
        if (entity.getSubtitle() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.getSubtitle());
        }
        // audio_delay and subtitle_delay are bound as strings, not as numbers, because their
        // getters return String.
        if (entity.getAudioDelay() == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.getAudioDelay());
        }
        if (entity.getSubtitleDelay() == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, entity.getSubtitleDelay());
        }
    }
}
