/*
 * Defines ways to key VOD content entities for sorting. Each subclass supplies a string primary
 * key and an integer secondary key computed from a VodContentEntity, and exposes a shared instance
 * through its companion.
 */
package app.stalker.paging

import app.log.AppLog
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

sealed class VodSortKey(
    val primaryKey: (VodContentEntity) -> String,
    val secondaryKey: (VodContentEntity) -> Int,
) {
    /**
     * With vodId "abc" and vodName "Season 3", the primary key is "abc:3" and the secondary key is
     * 3. Without a parsable number, the primary key falls back to vodId, and the secondary key
     * falls back to vodId read as an Int, else -1.
     */
    class SeasonIdKey : VodSortKey(
        primaryKey = { entity ->
            val number = SeasonIdKey.parseSeasonNumber(entity)
            number?.let { "${entity.vodId}:$it" } ?: run {
                AppLog.warn("Strange Id Generator failed. this format not expected")
                entity.vodId
            }
        },
        secondaryKey = {
            SeasonIdKey.parseSeasonNumber(it) ?: it.vodId.toIntOrNull() ?: run {
                AppLog.warn("Strange Id Generator failed. this format not expected")
                -1
            }
        }
    ) {
        companion object {
            val instance = SeasonIdKey()

            // Removes the first "season" (any case) from the name and reads the rest as a number.
            internal fun parseSeasonNumber(entity: VodContentEntity): Int? {
                val seasonText = "season"
                val start = entity.vodName.indexOf(seasonText, ignoreCase = true)
                if (start < 0) return null
                val end = start + seasonText.length
                // "Season 2" leaves " 2", which trims to 2. "Season 2 Part 1" leaves "2 Part 1",
                // which gives null.
                val data = entity.vodName.removeRange(start, end)
                return data.trim().toIntOrNull()
            }
        }
    }

    /**
     * The secondary key is the part of vodId after the last colon, so "12:7" gives 7. A
     * non-numeric tail makes toInt throw NumberFormatException.
     */
    class ContentIdKey : VodSortKey(
        primaryKey = { it.vodId },
        secondaryKey = { it.vodId.split(":").last().toInt() }
    ) {
        companion object {
            val instance = ContentIdKey()
        }
    }

    /**
     * Uses the same two key functions as ContentIdKey, so both order entities identically.
     */
    class EpisodeNumberKey : VodSortKey(
        primaryKey = { it.vodId },
        secondaryKey = { it.vodId.split(":").last().toInt() }
    ) {
        companion object {
            val instance = EpisodeNumberKey()
        }
    }
}
