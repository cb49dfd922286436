package football

/**
 * Kind of a competition round, from the feed's round "type": "cup", "table" or anything else.
 */
enum class RoundType(val code: Int) {
    ROUND_ROBIN(1),
    TABLE(2),
    CUP(3),
}
