package football

/**
 * Has no constants, so no value of this type can exist.
 */
enum class MatchKind : TypedItem {
    ;

    /**
     * Never read: no value of this type exists.
     */
    override val type: String
        get() = null!!
}
