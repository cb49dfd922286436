package app.notification;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.f_2;

public final class NotificationInsertAdapter extends EntityInsertAdapter {
    public NotificationInsertAdapter(final p_2 database) {
        super(database);
    }

    /**
     * INSERT OR REPLACE replaces a conflicting row instead of failing. nullif(?, 0) turns an
     * autoNum of 0 into NULL, so 0 itself is never written to auto_num.
     */
    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `notification` (`auto_num`,`package_name`,`type`,`id`,`title`,`message`,`info`,`additional_info1`,`additional_info2`,`additional_info3`,`additional_info4`,`additional_info5`,`action`,`date_time_ms`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Binds one NotificationEntity in the column order of b(): auto_num is 1, type is 3, the
     * strings fill 2 and 4 to 13, date_time_ms is 14 and state is 15. Any other object type throws
     * ClassCastException.
     */
    @Override
    public final void bind(final f_2 sqlStatement, final Object o) {
        final NotificationEntity notificationEntity = (NotificationEntity) o;
        sqlStatement.P(1, notificationEntity.autoNum);
        final String packageName = notificationEntity.packageName;
        // Nullable strings use X(index) when null and I(index, value) otherwise; every index must
        // match the column list in b().
        if (packageName == null) {
            sqlStatement.X(2);
        } else {
            sqlStatement.I(2, packageName);
        }
        sqlStatement.P(3, notificationEntity.type);
        final String id = notificationEntity.id;
        if (id == null) {
            sqlStatement.X(4);
        } else {
            sqlStatement.I(4, id);
        }
        final String title = notificationEntity.title;
        if (title == null) {
            sqlStatement.X(5);
        } else {
            sqlStatement.I(5, title);
        }
        final String message = notificationEntity.message;
        if (message == null) {
            sqlStatement.X(6);
        } else {
            sqlStatement.I(6, message);
        }
        final String info = notificationEntity.info;
        if (info == null) {
            sqlStatement.X(7);
        } else {
            sqlStatement.I(7, info);
        }
        final String additionalInfo1 = notificationEntity.additionalInfo1;
        if (additionalInfo1 == null) {
            sqlStatement.X(8);
        } else {
            sqlStatement.I(8, additionalInfo1);
        }
        final String additionalInfo2 = notificationEntity.additionalInfo2;
        if (additionalInfo2 == null) {
            sqlStatement.X(9);
        } else {
            sqlStatement.I(9, additionalInfo2);
        }
        final String additionalInfo3 = notificationEntity.additionalInfo3;
        if (additionalInfo3 == null) {
            sqlStatement.X(10);
        } else {
            sqlStatement.I(10, additionalInfo3);
        }
        final String additionalInfo4 = notificationEntity.additionalInfo4;
        if (additionalInfo4 == null) {
            sqlStatement.X(11);
        } else {
            sqlStatement.I(11, additionalInfo4);
        }
        final String additionalInfo5 = notificationEntity.additionalInfo5;
        if (additionalInfo5 == null) {
            sqlStatement.X(12);
        } else {
            sqlStatement.I(12, additionalInfo5);
        }
        final String action = notificationEntity.action;
        if (action == null) {
            sqlStatement.X(13);
        } else {
            sqlStatement.I(13, action);
        }
        sqlStatement.P(14, notificationEntity.dateTimeMs);
        sqlStatement.P(15, notificationEntity.state);
    }
}
