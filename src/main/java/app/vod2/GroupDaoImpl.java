/*
 * Reads and writes the groups table of VOD data using Room's cursor and string helpers. Each read
 * builds SQL with ? placeholders and binds arguments by 1-based position. It then queries through
 * the shared database field and maps each row into a VodGroupEntity by column name. A finally
 * block closes the cursor and releases the query. The two writes go through adapters created once
 * in the constructor and run inside a transaction. updateGroups only reads: it LEFT JOINs the
 * option and pin tables so each group comes back with whatever settings rows match it.
 */
package app.vod2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;
import androidx.room.util.CursorUtil;
import p1.Statement;
import androidx.room.util.StringUtil;

import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity;
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity;

@SuppressWarnings("unchecked")
public final class GroupDaoImpl extends VodGroupDao {
    public final p_2 database;
    public final GroupDeleteAdapter deleteAdapter;
    public final GroupInsertAdapter insertAdapter;

    /**
     * Both adapters are built on the same database object that the queries use.
     */
    public GroupDaoImpl(p_2 database) {
        this.database = database;
        this.insertAdapter = new GroupInsertAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteAdapter = new GroupDeleteAdapter(database);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public final ArrayList<VodGroupEntity> getGroups(int serverId, int vodType) {
        // Only rows with is_adult equal to 1 are returned; serverId and vodType fill the two
        // placeholders in that order.
        s_2 roomSQLiteQuery = s_2.j(2, "SELECT * FROM groups WHERE server_id=? AND vod_type=? AND is_adult=1");
        roomSQLiteQuery.bindLong(1, serverId);
        roomSQLiteQuery.bindLong(2, vodType);

        // Each method in this class makes this call on the database before it queries or writes.
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(roomSQLiteQuery);
        try {
            // Column positions are resolved once by name before the loop; getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a named column.
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(query, "key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int groupNameColumn = CursorUtil.getColumnIndexOrThrow(query, "group_name");
            int isAdultColumn = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
            // The list is presized to the row count. With no rows an empty list is returned, never
            // null.
            ArrayList<VodGroupEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                int number = query.getInt(numberColumn);
                // Text columns are checked with isNull first so SQL NULL becomes a Java null; key,
                // group_id and group_name may therefore be null in the entity.
                String key = query.isNull(keyColumn) ? null : query.getString(keyColumn);
                int rowServerId = query.getInt(serverIdColumn);
                int rowVodType = query.getInt(vodTypeColumn);
                String rowGroupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String groupName = query.isNull(groupNameColumn) ? null : query.getString(groupNameColumn);
                int isAdult = query.getInt(isAdultColumn);
                VodGroupEntity vodGroupEntity = new VodGroupEntity(number, key, rowServerId, rowVodType, rowGroupId, groupName, isAdult);
                arrayList.add(vodGroupEntity);
            }
            return arrayList;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * The groups with the given number whose group_id is one of groupIds; a null id binds NULL,
     * which matches no row.
     */
    @Override
    public final ArrayList<VodGroupEntity> findGroups(int number, ArrayList<String> groupIds) {
        StringBuilder queryBuilder = new StringBuilder("SELECT * FROM groups WHERE number=? AND group_id IN (");
        int size = groupIds.size();
        // With three groupIds this appends "?,?,?", giving "IN (?,?,?)" and a query of 4
        // arguments: number at 1 and the ids at 2, 3 and 4. An empty list yields "IN ()" with only
        // the number bound.
        StringUtil.appendPlaceholders(queryBuilder, size);
        queryBuilder.append(")");
        s_2 roomSQLiteQuery = s_2.j(size + 1, queryBuilder.toString());
        roomSQLiteQuery.bindLong(1, number);
        // Ids start at position 2 because position 1 holds number.
        int argIndex = 2;
        for (String groupId : groupIds) {
            if (groupId == null) {
                roomSQLiteQuery.bindNull(argIndex);
            } else {
                roomSQLiteQuery.bindString(argIndex, groupId);
            }
            argIndex++;
        }

        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(roomSQLiteQuery);
        try {
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(query, "key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int groupNameColumn = CursorUtil.getColumnIndexOrThrow(query, "group_name");
            int isAdultColumn = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
            ArrayList<VodGroupEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String key = query.isNull(keyColumn) ? null : query.getString(keyColumn);
                String rowGroupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String groupName = query.isNull(groupNameColumn) ? null : query.getString(groupNameColumn);
                // Arguments follow the entity's constructor order: number, key, server_id,
                // vod_type, group_id, group_name, is_adult.
                arrayList.add(new VodGroupEntity(query.getInt(numberColumn), key, query.getInt(serverIdColumn),
                        query.getInt(vodTypeColumn), rowGroupId, groupName, query.getInt(isAdultColumn)));
            }
            return arrayList;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public final VodGroupEntity findGroup(int serverId, int vodType, String groupId) {
        s_2 roomSQLiteQuery = s_2.j(3, "SELECT * FROM groups WHERE server_id=? AND vod_type=? AND group_id=?");
        roomSQLiteQuery.bindLong(1, serverId);
        roomSQLiteQuery.bindLong(2, vodType);

        // A null groupId binds NULL. Because group_id=NULL is never true in SQL, the method then
        // returns null.
        if (groupId == null) {
            roomSQLiteQuery.bindNull(3);
        } else {
            roomSQLiteQuery.bindString(3, groupId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(roomSQLiteQuery);
        try {
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(query, "key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int groupNameColumn = CursorUtil.getColumnIndexOrThrow(query, "group_name");
            int isAdultColumn = CursorUtil.getColumnIndexOrThrow(query, "is_adult");

            VodGroupEntity vodGroupEntity = null;

            // Only the first row is mapped and any further matches are ignored; an empty result
            // leaves the null set above.
            if (query.moveToFirst()) {
                int number = query.getInt(numberColumn);
                String key = query.isNull(keyColumn) ? null : query.getString(keyColumn);
                int rowServerId = query.getInt(serverIdColumn);
                int rowVodType = query.getInt(vodTypeColumn);
                String rowGroupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String groupName = query.isNull(groupNameColumn) ? null : query.getString(groupNameColumn);
                int isAdult = query.getInt(isAdultColumn);
                vodGroupEntity = new VodGroupEntity(number, key, rowServerId, rowVodType, rowGroupId, groupName, isAdult);
            }
            return vodGroupEntity;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    @Override
    public final ArrayList<VodGroupEntity> getGroupList(int vodType) {
        s_2 roomSQLiteQuery = s_2.j(1, "SELECT * FROM groups WHERE vod_type=?");

        roomSQLiteQuery.bindLong(1, vodType);
        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(roomSQLiteQuery);
        try {
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(query, "key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int groupNameColumn = CursorUtil.getColumnIndexOrThrow(query, "group_name");
            int isAdultColumn = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
            ArrayList<VodGroupEntity> arrayList = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                int number = query.getInt(numberColumn);
                String key = query.isNull(keyColumn) ? null : query.getString(keyColumn);
                int rowServerId = query.getInt(serverIdColumn);
                int rowVodType = query.getInt(vodTypeColumn);
                String rowGroupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                String groupName = query.isNull(groupNameColumn) ? null : query.getString(groupNameColumn);
                int isAdult = query.getInt(isAdultColumn);
                VodGroupEntity vodGroupEntity = new VodGroupEntity(number, key, rowServerId, rowVodType, rowGroupId, groupName, isAdult);
                arrayList.add(vodGroupEntity);
            }
            return arrayList;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }

    /**
     * Inserts all groups in one transaction; a group whose key is already stored is skipped.
     */
    @Override
    public final void updateGroup(java.util.List<VodGroupEntity> groups) {
        this.database.assertNotSuspendingTransaction();
        // The insert runs between begin and end. setTransactionSuccessful is reached only when the
        // insert returns normally, and endTransaction runs in finally either way.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insertAndReturnIdsList(groups);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteGroup(int serverId) {
        this.database.assertNotSuspendingTransaction();
        u sharedSQLiteStatement = this.deleteAdapter;
        // The statement comes from the adapter and gets serverId at position 1 before the
        // transaction starts.
        Statement statement = sharedSQLiteStatement.a();
        statement.bindLong(1, serverId);

        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is passed to the adapter's c only after endTransaction, inside
            // finally, so this also happens when the delete throws.
            sharedSQLiteStatement.c(statement);
        }
    }

    @Override
    public final ArrayList<VodGroupWithOptionEntity> updateGroups(int vodType, java.util.List<Integer> serverIds) {
        // The joined columns get option_ and pin_ aliases so they don't collide with groups.*
        // names such as key and server_id, and key is quoted with backticks. Each join matches on
        // server_id, group_id and vod_type together.
        StringBuilder queryBuilder = new StringBuilder("SELECT groups.*, opt_group.`key` as option_key, opt_group.server_id as option_server_id, opt_group.group_id as option_group_id, opt_group.hidden as option_hidden, opt_group.lock as option_lock, opt_group.vod_type as option_vod_type, opt_pin_group.`key` as pin_key, opt_pin_group.server_id as pin_server_id, opt_pin_group.group_id as pin_group_id, opt_pin_group.vod_type as pin_vod_type, opt_pin_group.position as pin_position FROM groups LEFT JOIN opt_group ON groups.server_id = opt_group.server_id AND groups.group_id = opt_group.group_id AND groups.vod_type = opt_group.vod_type LEFT JOIN opt_pin_group ON groups.server_id = opt_pin_group.server_id AND groups.group_id = opt_pin_group.group_id AND groups.vod_type = opt_pin_group.vod_type WHERE groups.server_id in (");

        int size = serverIds.size();

        StringUtil.appendPlaceholders(queryBuilder, size);

        // With serverIds [3, 7] the SQL reads "in (?,?) AND groups.vod_type=?". The ids bind at 1
        // and 2, and vodType binds at size+1 = 3.
        queryBuilder.append(") AND groups.vod_type=? ORDER BY server_id ASC, number ASC");

        s_2 roomSQLiteQuery = s_2.j(size + 1, queryBuilder.toString());

        int argIndex = 1;

        for (Integer num : serverIds) {
            // A null id binds NULL, which matches no server in the IN list.
            if (num == null) {
                roomSQLiteQuery.bindNull(argIndex);
            } else {
                roomSQLiteQuery.bindLong(argIndex, num);
            }
            argIndex++;
        }
        roomSQLiteQuery.bindLong(size + 1, vodType);
        this.database.assertNotSuspendingTransaction();

        Cursor query = this.database.query(roomSQLiteQuery);

        try {
            int numberColumn = CursorUtil.getColumnIndexOrThrow(query, "number");
            int keyColumn = CursorUtil.getColumnIndexOrThrow(query, "key");
            int serverIdColumn = CursorUtil.getColumnIndexOrThrow(query, "server_id");
            int vodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "vod_type");
            int groupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "group_id");
            int groupNameColumn = CursorUtil.getColumnIndexOrThrow(query, "group_name");
            int isAdultColumn = CursorUtil.getColumnIndexOrThrow(query, "is_adult");
            int optionKeyColumn = CursorUtil.getColumnIndexOrThrow(query, "option_key");
            int optionServerIdColumn = CursorUtil.getColumnIndexOrThrow(query, "option_server_id");
            int optionGroupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "option_group_id");
            int optionHiddenColumn = CursorUtil.getColumnIndexOrThrow(query, "option_hidden");
            int optionLockColumn = CursorUtil.getColumnIndexOrThrow(query, "option_lock");
            int optionVodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "option_vod_type");
            int pinKeyColumn = CursorUtil.getColumnIndexOrThrow(query, "pin_key");
            int pinServerIdColumn = CursorUtil.getColumnIndexOrThrow(query, "pin_server_id");
            int pinGroupIdColumn = CursorUtil.getColumnIndexOrThrow(query, "pin_group_id");
            int pinVodTypeColumn = CursorUtil.getColumnIndexOrThrow(query, "pin_vod_type");
            int pinPositionColumn = CursorUtil.getColumnIndexOrThrow(query, "pin_position");

            // The list gets one entry per joined row.
            ArrayList<VodGroupWithOptionEntity> arrayList = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                // The group entity stays null only when all seven groups columns are NULL.
                // Otherwise it is built, with the nullable text columns read through isNull.
                boolean numberIsNull = query.isNull(numberColumn);
                VodGroupEntity vodGroupEntity = null;
                if (numberIsNull && query.isNull(keyColumn) && query.isNull(serverIdColumn) && query.isNull(vodTypeColumn) && query.isNull(groupIdColumn) && query.isNull(groupNameColumn) && query.isNull(isAdultColumn)) {
                    vodGroupEntity = null;
                } else {
                    int number = query.getInt(numberColumn);
                    String key = query.isNull(keyColumn) ? null : query.getString(keyColumn);
                    int rowServerId = query.getInt(serverIdColumn);
                    int rowVodType = query.getInt(vodTypeColumn);
                    String rowGroupId = query.isNull(groupIdColumn) ? null : query.getString(groupIdColumn);
                    String groupName = query.isNull(groupNameColumn) ? null : query.getString(groupNameColumn);
                    int isAdult = query.getInt(isAdultColumn);
                    vodGroupEntity = new VodGroupEntity(number, key, rowServerId, rowVodType, rowGroupId, groupName, isAdult);
                }
                VodOptGroupEntity vodOptGroupEntity = null;

                // With no matching opt_group row, the LEFT JOIN leaves every option column NULL,
                // so this entity stays null. A single non-null option column is enough to build
                // it.
                if ((!query.isNull(optionKeyColumn) || !query.isNull(optionServerIdColumn) || !query.isNull(optionGroupIdColumn) || !query.isNull(optionHiddenColumn) || !query.isNull(optionLockColumn) || !query.isNull(optionVodTypeColumn))) {
                    VodOptGroupEntity groupOption = new VodOptGroupEntity(query.isNull(optionKeyColumn) ? null : query.getString(optionKeyColumn), query.getInt(optionServerIdColumn), query.getInt(optionVodTypeColumn), query.isNull(optionGroupIdColumn) ? null : query.getString(optionGroupIdColumn), query.getInt(optionHiddenColumn), query.getInt(optionLockColumn));
                    vodOptGroupEntity = groupOption;
                }
                VodOptPinGroupEntity vodOptPinGroupEntity = null;

                // The same rule applies to the pin columns from opt_pin_group.
                if ((!query.isNull(pinKeyColumn) || !query.isNull(pinServerIdColumn) || !query.isNull(pinGroupIdColumn) || !query.isNull(pinVodTypeColumn) || !query.isNull(pinPositionColumn))) {
                    VodOptPinGroupEntity pinOption = new VodOptPinGroupEntity(query.isNull(pinKeyColumn) ? null : query.getString(pinKeyColumn), query.getInt(pinServerIdColumn), query.getInt(pinVodTypeColumn), query.isNull(pinGroupIdColumn) ? null : query.getString(pinGroupIdColumn), query.getInt(pinPositionColumn));
                    vodOptPinGroupEntity = pinOption;
                }
                // There is one result per joined row, so a group matching two option or pin rows
                // appears twice.
                VodGroupWithOptionEntity vodGroupWithOptionEntity = new VodGroupWithOptionEntity(vodGroupEntity, vodOptGroupEntity, vodOptPinGroupEntity);

                arrayList.add(vodGroupWithOptionEntity);
            }
            return arrayList;
        } finally {
            query.close();
            roomSQLiteQuery.release();
        }
    }
}
