/*
 * b() supplies the one-parameter DELETE that NotificationDao.deleteById binds with auto_num as
 * parameter 1.
 */
package app.notification;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteByIdQuery extends u {
    public DeleteByIdQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM notification WHERE auto_num=?";
    }
}
