/*
 * Has the same keys as FootballRankingStat plus CLEARANCES, each exposed as the RankingType type.
 */
package football

enum class FootballStat(override val type: String): RankingType {
    GOALS("goals"),
    BEHINDS("behinds"),
    KICKS("kicks"),
    DISPOSALS("disposals"),
    HIT_OUTS("hitouts"),
    MARKS("marks"),
    TACKLES("tackles"),
    CLEARANCES("clearances"),
    HANDBALLS("handballs")
}
