package football

/**
 * Has no constants, so no instance exists; type would return null.
 */
enum class EmptyStat : RankingType {
    ;

    override val type: String?
        get() = null
}
