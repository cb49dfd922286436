/*
 * b() supplies the UPDATE that NotificationDao.updateState binds to change the state of a single
 * row, chosen by auto_num.
 */
package app.notification;

import auth.callbacks.p_2;
import auth.callbacks.u;

public final class UpdateStateQuery extends u {
    public UpdateStateQuery(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "UPDATE notification SET state=? WHERE auto_num=?";
    }
}
