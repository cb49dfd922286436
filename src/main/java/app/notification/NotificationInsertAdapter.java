/*
 * Turns a NotificationEntity into the parameters of an INSERT OR REPLACE into notification: b()
 * gives the SQL, and bind() fills its 15 placeholders in column order. NotificationDao.insert
 * calls insertAndReturnId on it inside a transaction.
 */
package app.notification;

import auth.callbacks.EntityInsertAdapter;
import auth.callbacks.p_2;

import p1.Statement;

public final class NotificationInsertAdapter extends EntityInsertAdapter {
    public NotificationInsertAdapter(final p_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        // nullif(?, 0) makes the auto_num value NULL when parameter 1 is 0, so autoNum 0 is stored
        // as NULL and autoNum 42 as 42. OR REPLACE means a row that conflicts on a unique
        // constraint is replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `notification` (`auto_num`,`package_name`,`type`,`id`,`title`,`message`,`info`,`additional_info1`,`additional_info2`,`additional_info3`,`additional_info4`,`additional_info5`,`action`,`date_time_ms`,`state`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(final Statement sqlStatement, final Object o) {
        final NotificationEntity notificationEntity = (NotificationEntity) o;
        // autoNum feeds the nullif argument, so 0 here is the value that turns into NULL.
        sqlStatement.bindLong(1, notificationEntity.autoNum);
        final String packageName = notificationEntity.packageName;
        // Nullable strings use bindNull(index) when null and bindString(index, value) otherwise; every index must
        // match the column list in b().
        if (packageName == null) {
            sqlStatement.bindNull(2);
        } else {
            sqlStatement.bindString(2, packageName);
        }
        // type, dateTimeMs and state are primitives, so they go through bindLong with no null
        // branch; the int values widen to long.
        sqlStatement.bindLong(3, notificationEntity.type);
        final String id = notificationEntity.id;
        if (id == null) {
            sqlStatement.bindNull(4);
        } else {
            sqlStatement.bindString(4, id);
        }
        final String title = notificationEntity.title;
        if (title == null) {
            sqlStatement.bindNull(5);
        } else {
            sqlStatement.bindString(5, title);
        }
        final String message = notificationEntity.message;
        if (message == null) {
            sqlStatement.bindNull(6);
        } else {
            sqlStatement.bindString(6, message);
        }
        final String info = notificationEntity.info;
        if (info == null) {
            sqlStatement.bindNull(7);
        } else {
            sqlStatement.bindString(7, info);
        }
        final String additionalInfo1 = notificationEntity.additionalInfo1;
        if (additionalInfo1 == null) {
            sqlStatement.bindNull(8);
        } else {
            sqlStatement.bindString(8, additionalInfo1);
        }
        final String additionalInfo2 = notificationEntity.additionalInfo2;
        if (additionalInfo2 == null) {
            sqlStatement.bindNull(9);
        } else {
            sqlStatement.bindString(9, additionalInfo2);
        }
        final String additionalInfo3 = notificationEntity.additionalInfo3;
        if (additionalInfo3 == null) {
            sqlStatement.bindNull(10);
        } else {
            sqlStatement.bindString(10, additionalInfo3);
        }
        final String additionalInfo4 = notificationEntity.additionalInfo4;
        if (additionalInfo4 == null) {
            sqlStatement.bindNull(11);
        } else {
            sqlStatement.bindString(11, additionalInfo4);
        }
        final String additionalInfo5 = notificationEntity.additionalInfo5;
        if (additionalInfo5 == null) {
            sqlStatement.bindNull(12);
        } else {
            sqlStatement.bindString(12, additionalInfo5);
        }
        final String action = notificationEntity.action;
        if (action == null) {
            sqlStatement.bindNull(13);
        } else {
            sqlStatement.bindString(13, action);
        }
        // Parameters 14 and 15 close the list; a column added to b() needs its bind index added
        // here in the same position.
        sqlStatement.bindLong(14, notificationEntity.dateTimeMs);
        sqlStatement.bindLong(15, notificationEntity.state);
    }
}
