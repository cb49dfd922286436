package n1

import androidx.room.util.DBUtil

/** Database helpers used by the generated open-helper callbacks. */
object c_2 {
    /** Drops the triggers Room made to keep FTS tables in sync, before a migration runs. */
    @JvmStatic
    fun a(db: q1.a_2) = DBUtil.dropFtsSyncTriggers(db.delegate)
}
