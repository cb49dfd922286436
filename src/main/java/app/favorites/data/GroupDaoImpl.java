/*
 * Reads and writes favorite group rows in the favorite_group table. Write methods take a statement
 * from one of the objects built in the constructor and bind arguments in placeholder order. They
 * execute it inside a transaction that is marked successful only when execution returns, then pass
 * it to c() in finally. Read methods map every row by column name into LiveFavoriteGroupEntity
 * objects and close the cursor on every path. Groups are keyed by the pair channel_type and
 * favorite_group_id, and nothing here touches favorite_channel, so removing a group leaves its
 * channel rows in place.
 */
package app.favorites.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import auth.callbacks.p_2;
import auth.callbacks.s_2;
import auth.callbacks.u;

import androidx.room.util.CursorUtil;

import p1.Statement;

import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity;

public final class GroupDaoImpl extends ChannelListStore {
    /**
     * Shared by every query and statement object in this class.
     */
    public final p_2 db;
    public final GroupInsertAdapter insertAdapter;
    /**
     * SQL for setChannelName.
     */
    public final UpdateGroupNameStatement updateNameStatement;
    /**
     * SQL for setChannelFlags.
     */
    public final UpdateGroupPositionStatement updatePositionStatement;
    /**
     * SQL for setChannelPosition.
     */
    public final DeleteGroupStatement deleteGroupStatement;
    /**
     * SQL for clearList, with no WHERE clause.
     */
    public final DeleteAllGroupsStatement deleteAllStatement;

    public GroupDaoImpl(p_2 db) {
        this.db = db;
        this.insertAdapter = new GroupInsertAdapter(db);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.updateNameStatement = new UpdateGroupNameStatement(db);
        this.updatePositionStatement = new UpdateGroupPositionStatement(db);
        new AtomicBoolean(false);
        this.deleteGroupStatement = new DeleteGroupStatement(db);
        this.deleteAllStatement = new DeleteAllGroupsStatement(db);
    }

    /**
     * Removes group rows rather than setting a position: groupId is matched against channel_type
     * and newGroupId against favorite_group_id. So setChannelPosition(0, 4) deletes the row with
     * channel_type 0 and favorite_group_id 4, while channels of group 4 stay in favorite_channel
     * unless ChannelDaoImpl.moveChannel(0, 4) is also called.
     */
    @Override // app.favorites.data.ChannelListStore
    public final void setChannelPosition(int groupId, int newGroupId) {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteGroupStatement;
        final Statement _stmt2 = _stmt.a();
        _stmt2.bindLong(1, groupId);
        _stmt2.bindLong(2, newGroupId);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Empties favorite_group with no bound values; favorite_channel is unchanged, and
     * ChannelDaoImpl.clearAll empties that table.
     */
    @Override // app.favorites.data.ChannelListStore
    public final void clearList() {
        db.assertNotSuspendingTransaction();
        u _stmt = deleteAllStatement;
        final Statement _stmt2 = _stmt.a();
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Rows are ordered by position ascending. getAll reads the same table with no
     * ordering.
     */
    @Override // app.favorites.data.ChannelListStore
    public final ArrayList<LiveFavoriteGroupEntity> getChannelList() {
        // A NULL group_name stays null in the entity, the only null-checked column; an empty table
        // gives an empty list, never null.
        s_2 _statement = s_2.j(0, "SELECT * FROM favorite_group ORDER BY position ASC");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            ArrayList<LiveFavoriteGroupEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int number = _cursor.getInt(_cursorIndexOfNumber);
                int favoriteGroupId = _cursor.getInt(_cursorIndexOfFavoriteGroupId);
                int channelType = _cursor.getInt(_cursorIndexOfChannelType);
                String groupName = null;
                if (!_cursor.isNull(_cursorIndexOfGroupName)) {
                    groupName = _cursor.getString(_cursorIndexOfGroupName);
                }
                int position = _cursor.getInt(_cursorIndexOfPosition);
                _result.add(new LiveFavoriteGroupEntity(number, favoriteGroupId, channelType, groupName, position));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same row mapping as getChannelList; use that method when position order matters.
     */
    @Override // app.favorites.data.ChannelListStore
    public final ArrayList<LiveFavoriteGroupEntity> getAll() {
        s_2 _statement = s_2.j(0, "SELECT * FROM favorite_group");
        db.assertNotSuspendingTransaction();
        Cursor _cursor = db.query(_statement);
        try {
            int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            int _cursorIndexOfFavoriteGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite_group_id");
            int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_type");
            int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            ArrayList<LiveFavoriteGroupEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                int number = _cursor.getInt(_cursorIndexOfNumber);
                int favoriteGroupId = _cursor.getInt(_cursorIndexOfFavoriteGroupId);
                int channelType = _cursor.getInt(_cursorIndexOfChannelType);
                String groupName = null;
                if (!_cursor.isNull(_cursorIndexOfGroupName)) {
                    groupName = _cursor.getString(_cursorIndexOfGroupName);
                }
                int position = _cursor.getInt(_cursorIndexOfPosition);
                _result.add(new LiveFavoriteGroupEntity(number, favoriteGroupId, channelType, groupName, position));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Renames the group matched by channel_type and favorite_group_id, and a null groupName sets
     * the column to NULL. The name is placeholder 1 because SET precedes WHERE, so the key values
     * bind at 2 and 3; a key matching nothing leaves the table unchanged.
     */
    @Override // app.favorites.data.ChannelListStore
    public final void setChannelName(int channelType, int groupId, String groupName) {
        db.assertNotSuspendingTransaction();
        u _stmt = updateNameStatement;
        final Statement _stmt2 = _stmt.a();
        if (groupName == null) {
            _stmt2.bindNull(1);
        } else {
            _stmt2.bindString(1, groupName);
        }
        _stmt2.bindLong(2, channelType);
        _stmt2.bindLong(3, groupId);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }

    /**
     * Arguments map to columns by bind index, not by name: selected becomes the new position,
     * groupId is matched against channel_type and position against favorite_group_id. For example
     * setChannelFlags(0, 4, 2) sets position 2 on the row with channel_type 0 and
     * favorite_group_id 4.
     */
    @Override // app.favorites.data.ChannelListStore
    public final void setChannelFlags(int groupId, int position, int selected) {
        db.assertNotSuspendingTransaction();
        u _stmt = updatePositionStatement;
        final Statement _stmt2 = _stmt.a();
        _stmt2.bindLong(1, selected);
        _stmt2.bindLong(2, groupId);
        _stmt2.bindLong(3, position);
        db.beginTransaction();
        try {
            _stmt2.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            _stmt.c(_stmt2);
        }
    }
}
