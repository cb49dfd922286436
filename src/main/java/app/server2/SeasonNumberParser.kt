package app.server2

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity

/**
 * Reads the season number of a portal tv-series season item; StkServer picks the parser by how
 * the item is labelled. An unreadable number gives -1.
 */
sealed class SeasonNumberParser {
    abstract fun parse(item: VodContentEntity): Int

    /** Ids of the form "seriesId:season": the part after the colon. */
    object ByColon : SeasonNumberParser() {
        override fun parse(item: VodContentEntity): Int =
            item.vodId.split(":").last().trim().toIntOrNull() ?: -1
    }

    /** Names such as "Season 2" or "Saison 2": the name without that word. */
    object BySeasonWord : SeasonNumberParser() {
        override fun parse(item: VodContentEntity): Int {
            val word = if (item.vodName.contains("season", true)) "season" else "saison"
            val start = item.vodName.indexOf(word, ignoreCase = true)
            return item.vodName.removeRange(start, start + word.length).trim().toIntOrNull() ?: -1
        }
    }

    /** Any other item: the id itself. */
    object ByDefault : SeasonNumberParser() {
        override fun parse(item: VodContentEntity): Int = item.vodId.trim().toIntOrNull() ?: -1
    }
}
