/*
 * Lists football ranking statistics, each passing its lowercase key as the RankingType type.
 */
package football

enum class FootballRankingStat(override val type: String): RankingType {
    GOALS("goals"),
    BEHINDS("behinds"),
    KICKS("kicks"),
    DISPOSALS("disposals"),
    HIT_OUTS("hitouts"),
    MARKS("marks"),
    TACKLES("tackles"),
    HANDBALLS("handballs")
}
