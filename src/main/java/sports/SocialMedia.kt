package sports

/**
 * An immutable set of social-media fields, one string per network. Each field defaults to an empty
 * string, so any of them can be omitted when constructing it.
 */
data class SocialMedia(
    val esea: String = "",
    val eslGaming: String = "",
    val facebook: String = "",
    val faceit: String = "",
    val instagram: String = "",
    val reddit: String = "",
    val steamId: String = "",
    val strava: String = "",
    val tiktok: String = "",
    val twitch: String = "",
    val twitter: String = "",
    val vk: String = "",
    val websit: String = "",
    val youtube: String = "",
)
