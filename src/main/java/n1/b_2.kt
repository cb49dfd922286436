package n1

import android.database.Cursor
import androidx.room.util.CursorUtil

/** Cursor helpers used by the DAOs. */
object b_2 {
    /** The index of column [name] in [cursor]; throws IllegalArgumentException when it is missing. */
    @JvmStatic
    fun a(cursor: Cursor, name: String): Int = CursorUtil.getColumnIndexOrThrow(cursor, name)
}
