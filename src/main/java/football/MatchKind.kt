package football

/**
 * Has no constants, so no value of this type can exist.
 */
enum class MatchKind : TypedItem {
    ;

    /**
     * Always null.
     */
    override val type: String?
        get() = null
}
