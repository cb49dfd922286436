package sports

/**
 * Header fields read by HeadInfoParser; strings default to "", method fields to null.
 */
data class HeadInfo(
    val version: String = "",
    val sport: String = "",
    val lang: String = "",
    val generatedUtc: String = "",
    val methodId: String? = null,
    val methodName: String? = null
)
