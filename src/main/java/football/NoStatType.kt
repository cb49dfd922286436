package football

/**
 * With no constants this enum has no instances, so its type getter is never called.
 */
enum class NoStatType : TypedItem {
    ;

    override val type: String
        get() = null!!
}
