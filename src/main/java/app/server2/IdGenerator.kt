/*
 * Supplies pairs of functions that turn a VOD content entity into a string key and an integer sort
 * value. The colon generators key on vodId and sort by the number before its first colon. The
 * season generator builds both values from the season number in the name, and falls back to vodId
 * with a log line when that fails.
 */
package app.server2

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.util.MClog

abstract class IdGenerator(
    val keyOf: (VodContentEntity) -> String,
    val sortOf: (VodContentEntity) -> Int
) {
    object ColonIdGenerator : IdGenerator(
        keyOf = { it.vodId },
        sortOf = {
            val colonIdx = it.vodId.indexOf(':')
            if (colonIdx < 0) it.vodId.toInt() else it.vodId.substring(0, colonIdx).toInt()
        }
    )
    
    object ColonKeyIdGenerator : IdGenerator(
        keyOf = { it.vodId },
        sortOf = {
            val colonIdx = it.vodId.indexOf(':')
            if (colonIdx < 0) it.vodId.toInt() else it.vodId.substring(0, colonIdx).toInt()
        }
    )

    object SeasonIdGenerator : IdGenerator(
        keyOf = { vodContentEntity ->
            // vodId followed by the season number parsed from the name, when there is one
            parseSeasonNumber(vodContentEntity)?.let {
                "${vodContentEntity.vodId}:$it"
            } ?: run {
                MClog.r("StkSeasonIdGenerator", "Strange Id Generator failed. this format not expected")
                "${vodContentEntity.vodId}"
            }
        },
        sortOf = {
            parseSeasonNumber(it)?.let { seasonNumber ->
                seasonNumber
            } ?: run {
                // With no season number in the name, a numeric vodId becomes the sort value;
                // otherwise the value is -1, which sorts before any non-negative value.
                it.vodId.toIntOrNull()?.let { vodId ->
                    vodId
                } ?: run {
                    MClog.r("StkSeasonIdGenerator", "Strange Id Generator failed. this format not expected")
                    -1
                }
            }
        }
    )
}

// Drops the word "season" from the name and parses what is left as a number.
private fun parseSeasonNumber(vodContentEntity: VodContentEntity): Int? {
    val seasonStr = vodContentEntity.vodName
    val seasonIdx = seasonStr.indexOf("season", ignoreCase = true)
    if (seasonIdx < 0) return null
    // Only the first match is removed: "Season 3" gives 3, while "Season 2 Part 1" leaves "2 Part
    // 1" and gives null.
    return seasonStr.removeRange(seasonIdx, seasonIdx + "season".length).trim().toIntOrNull()
}
