/*
 * FTS4 table epg_fts of programme keys, returned by EpgDao's paged name searches.
 */
package epg3

import androidx.room.Entity
import androidx.room.Fts4

@Fts4
@Entity(tableName = "epg_fts")
data class EpgSearchEntity(
    val epgKey: String
)
