/*
 * Declares the Room access methods for the words table. Inserts replace conflicting rows. Reads
 * return rows newest first by recordedTimeMs, either once or as a Flow. deleteAll empties the
 * table.
 */
package app.search.words

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import tv.solvinia.mol3.universalsearch.model.Word

interface WordDao {

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertAll(data: List<Word>):ArrayList<Long>?

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(data: Word)

  @Query("SELECT * FROM words ORDER BY recordedTimeMs DESC")
   fun observeAll(): Flow<List<Word>>

  @Query("SELECT * FROM words ORDER BY recordedTimeMs DESC")
  fun getAll():ArrayList<Word>

  @Query("DELETE FROM words")
  suspend fun deleteAll()
}
