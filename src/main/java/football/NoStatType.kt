package football

/**
 * With no constants this enum has no instances, and its type getter yields null.
 */
enum class NoStatType : TypedItem {
    ;

    override val type: String?
        get() = null
}
