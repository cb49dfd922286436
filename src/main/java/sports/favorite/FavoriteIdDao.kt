package sports.favorite

/**
 * Contract for storing favorite integer ids: insert, clear, and read back.
 */
abstract class FavoriteIdDao {

    abstract fun insertId(id: Int)

    abstract fun insertIds(ids: ArrayList<Int>)

    abstract fun clear()

    abstract fun getIds() : ArrayList<Int>
}
