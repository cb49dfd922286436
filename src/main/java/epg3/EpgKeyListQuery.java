/*
 * Turns cursor rows into a list of EpgSearchEntity, each holding only that row's epg_key value.
 */
package epg3;

import android.database.Cursor;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;

import auth.callbacks.p_2;
import auth.callbacks.s_2;

import m1.RoomQueryDataSource;

public final class EpgKeyListQuery extends RoomQueryDataSource<EpgSearchEntity> {
    public EpgKeyListQuery(p_2 __db, s_2 _statement, String... tableNames) {
        super(__db, _statement, tableNames);
    }

    @Override
    public final ArrayList convertRows(Cursor _cursor) {
        // Throws if the result has no epg_key column. Any other selected columns are ignored.
        int _cursorIndexOfEpgKey = CursorUtil.getColumnIndexOrThrow(_cursor, "epg_key");
        ArrayList arrayList = new ArrayList(_cursor.getCount());
        // Reads onward from the cursor's current position. A NULL epg_key stays null in the
        // entity, and an empty cursor yields an empty list.
        while (_cursor.moveToNext()) {
            String _tmpEpgKey = null;
            if (!_cursor.isNull(_cursorIndexOfEpgKey)) {
                _tmpEpgKey = _cursor.getString(_cursorIndexOfEpgKey);
            }
            arrayList.add(new EpgSearchEntity(_tmpEpgKey));
        }
        return arrayList;
    }
}
