package app.vod2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class VodGroupCache {

    /**
     * Status 1 marks a group as selected; on a key conflict the row is replaced, so the last
     * select or remove wins.
     */
    @Query("INSERT OR REPLACE INTO VodGroupCache VALUES(:number, 1)")
    abstract fun select(number: Int)

    /**
     * Status 2 marks a group as removed.
     */
    @Query("INSERT OR REPLACE INTO VodGroupCache VALUES(:number, 2)")
    abstract fun remove(number: Int)

    @Query("DELETE FROM VodGroupCache")
    abstract fun clear()

    @Query("SELECT status FROM VodGroupCache WHERE `number` = :number")
    abstract fun getStatus(number: Int) : Int

    /**
     * Stages one group of a server update in groups_update; a row with the same key is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(group: VodGroupUpdateEntity)
}
