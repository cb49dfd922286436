/*
 * b() supplies the parameterless SQL that NotificationDao.deleteAll runs to remove every
 * notification row.
 */
package app.notification;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class DeleteAllQuery extends u {
    public DeleteAllQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM notification";
    }
}
