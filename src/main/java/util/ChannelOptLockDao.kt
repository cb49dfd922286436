package util

/** Keeps the cookies of HTTP responses and gives them back for later requests to the same site. */
interface ChannelOptLockDao {
    fun storeCookies(url: RankingInfo, cookies: List<*>)

    fun loadCookies(url: RankingInfo): List<*>
}
