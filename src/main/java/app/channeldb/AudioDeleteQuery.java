/*
 * Supplies the SQL that deletes every channel_opt_audio row whose server_id equals the one bound
 * parameter.
 */
package app.channeldb;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class AudioDeleteQuery extends u {
    public AudioDeleteQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM channel_opt_audio WHERE server_id=?";
    }
}
