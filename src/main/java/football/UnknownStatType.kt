/*
 * Declares an enum with no constants, so no instance exists to reach the type getter.
 */
package football

@Suppress("NOTHING_TO_INLINE")
enum class UnknownStatType : TypedItem {
    ;

    override inline val type: String
        get() = null!!
}
