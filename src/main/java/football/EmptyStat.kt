package football

/**
 * Has no constants, so no instance exists and type is never read.
 */
enum class EmptyStat : RankingType {
    ;

    override val type: String
        get() = null!!
}
