package app.db.pingroup;

import auth.callbacks.p_2;
import auth.callbacks.u;

/**
 * SQL used by VodOptContentDao_Impl.insert. audio is ? number 1, followed by the six key columns in
 * bind order.
 */
public final class UpdateAudioStatement extends u {
    public UpdateAudioStatement(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "UPDATE opt_content SET audio=? WHERE server_id=? AND vod_type=? AND group_id=? AND vod_id=? AND vod_season_id=? AND vod_episode_id=?";
    }
}
