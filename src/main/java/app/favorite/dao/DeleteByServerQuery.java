/*
 * Returns from b() the fixed SQL that deletes every contents row whose server_id equals a bound
 * value.
 */
package app.favorite.dao;

import auth.callbacks.u;

public final class DeleteByServerQuery extends u {
    public DeleteByServerQuery(auth.callbacks.p_2 appDatabase) {
        super(appDatabase);
    }

    @Override
    public final String b() {
        return "DELETE FROM contents WHERE server_id=?";
    }
}
