/*
 * Provides, through b, the SQL that deletes all groups rows of one server, with server_id as its
 * only parameter.
 */
package app.vod2;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class GroupDeleteAdapter extends u {
    public GroupDeleteAdapter(p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM groups WHERE server_id=?";
    }

}
