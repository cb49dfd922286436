package server

import cache.ResponseCache
import app.net.error.ExceptionError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.StkApi
import app.net.error.VodContentPageResult
import app.net.error.VodEpisodeListResult
import app.net.error.VodQualityListResult
import app.vod.filter.StkParser
import tv.solvinia.molprovider.util.MClog

/**
 * Serves VOD listings, episodes and qualities. Every fetch maps failures the same way, and on any
 * failure the counts are zero and the list is null.
 */
internal class StkServer(
    private val api: StkApi,
) : PortalServer() {
    var state: State? = null
    var connected = false
    var authorized = false
    var resultDeferred: kotlinx.coroutines.k0_2<Int>? = null
    var vodJob: kotlinx.coroutines.g0_2? = null
    var retryCount = 0
    var requestJob: kotlinx.coroutines.g0_2? = null
    var cache: ResponseCache<CacheEntry>? = null
    var watchJob: kotlinx.coroutines.i1? = null
    var refreshJob: kotlinx.coroutines.g0_2? = null
    var pollJob: kotlinx.coroutines.i1? = null
    var loadJob: kotlinx.coroutines.g0_2? = null


    // ── VOD ──────────────────────────────────────────────────────────────────────

    suspend fun fetchVodContentsByFilter(
        vodType: Boolean,
        category: String,
        page: Int,
        sortKey: String,
        filterAbc: String?,
        filterYear: String?,
        filterGenre: String?
    ): VodContentPageResult {
        // An empty or "*" filter is sent as no filter
        val abc = if (filterAbc == null || filterAbc.isEmpty() || filterAbc == "*") "" else filterAbc
        val year = if (filterYear == null || filterYear.isEmpty() || filterYear == "*") "" else filterYear
        val genre = if (filterGenre == null || filterGenre.isEmpty() || filterGenre == "*") "" else filterGenre

        // Logs both the caller's filter values and the values actually sent, so the "*" and
        // empty-to-blank mapping can be traced.
        MClog.r("StkApi", "vodContentsByFilter vodType:${if(vodType) 1 else 0}, groupId:$category, sort:${sortKey}, page:$page, filterAbc:${filterAbc}, filterYear:${filterYear}, filterGenre:${filterGenre}, requestAbc:$abc, requestYear:$year, requestGenre:$genre")
        val type = StkApi.vodTypeName(if (vodType) 1 else 0)
        // The query string is built first, then passed through addBasePath and then addExtraParam,
        // in that order.
        val url = buildString {
            append("?type=$type&action=get_ordered_list&movie_id=0&season_id=0&episode_id=0")
            // sortKey is appended as is, so it must already hold its own key=value pair.
            append("&category=$category&$sortKey")
            append("&not_ended=0&p=$page")
            append("&JsHttpRequest=1-xml")
            // abc, genre and years are always sent. An empty value stands for no filter.
            append("&abc=$abc&genre=$genre&years=$year")
            append("&search=")
        }.run { StkApi.addBasePath(this, accountEntity)
        }.run { StkApi.addExtraParam(this, accountEntity)
        }
        val (error, json) = StkApi.requestApi(url, api.getHeaders(url, accountEntity))

        // Only these three error types trigger a session callback. Any other error is returned
        // without one, and null means the request succeeded.
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodContentPageResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodContentPageResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodContentPageResult(error, 0, 0, null) }
            null -> {}
            else -> return VodContentPageResult(error, 0, 0, null)
        }
        // A success with a null or empty body becomes a NetworkError, but onAuthFailJsonEmpty is
        // not called here.
        if (json.isNullOrEmpty()) return VodContentPageResult(NetworkError("vodContentsByFilter"), 0, 0, null)

        // Parse failures are returned as ExceptionError rather than thrown, so callers only need
        // to check the error field.
        return try {
            val (total, pages, parsed) = StkParser.parseVodContents(serverId, if (vodType) 1 else 0, category, json, streamUrl)
            VodContentPageResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodContentPageResult(ExceptionError("vodContentsByFilter exception", e), 0, 0, null)
        }
    }

    suspend fun fetchVodContentsBySearch(
        page: Int,
        query: String?,
        path: String?,
        vodType: Boolean
    ): VodContentPageResult {
        // The query goes in as the category and path as the keyword.
        val (error, json) = api.requestVodContents(
            accountEntity,
            type = if (vodType) 1 else 0,
            category = query,
            page = page,
            keyword = path
        )

        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodContentPageResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodContentPageResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodContentPageResult(error, 0, 0, null) }
            null -> {}
            else -> return VodContentPageResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodContentPageResult(NetworkError("vodContentsBySearch"), 0, 0, null)

        return try {
            // query is also the category given to the parser, and it may be null.
            val (total, pages, parsed) = StkParser.parseVodContents(serverId, if (vodType) 1 else 0, query, json, streamUrl)
            VodContentPageResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodContentPageResult(ExceptionError("vodContentsBySearch exception", e), 0, 0, null)
        }
    }

    suspend fun fetchVodEpisode(
        vodId: Int,
        seriesId: String,
        seasonId: String,
        path: String
    ): VodEpisodeListResult {
        // Episode lists always request type 0, with vodId in the id slot and an empty last
        // argument.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            0,
            seriesId,
            seasonId,
            vodId,
            path,
            ""
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodEpisodeListResult(error, 0, 0, 0, null) }
            null -> {}
            else -> return VodEpisodeListResult(error, 0, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodEpisodeListResult(NetworkError("vodEpisode"), 0, 0, 0, null)

        return try {
            // Unlike the other parsers, this one also yields a count alongside total and pages.
            val (total, pages, count, parsed) = StkParser.parseVodEpisodes(json)
            VodEpisodeListResult(null, total, pages, count, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodEpisodeListResult(ExceptionError("vodEpisode exception", e), 0, 0, 0, null)
        }
    }

    suspend fun fetchVodEpisodeQuality(
        vodType: Boolean,
        movieId: String,
        seriesId: String,
        episodeId: String,
        keyword: String,
        parentCmdId: Int
    ): VodQualityListResult {
        // parentCmdId takes the id slot that vodId fills in the other calls.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            if (vodType) 1 else 0,
            movieId,
            seriesId,
            parentCmdId,
            episodeId,
            keyword
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodQualityListResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodQualityListResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodQualityListResult(error, 0, 0, null) }
            null -> {}
            else -> return VodQualityListResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodQualityListResult(NetworkError("vodEpisodeQuality"), 0, 0, null)

        return try {
            // The same parentCmdId is handed to the parser, so the qualities are tied to the id
            // that was requested.
            val (total, pages, parsed) = StkParser.parseVodQualities(parentCmdId, json)
            VodQualityListResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodQualityListResult(ExceptionError("stkVodEpisodeQuality exception", e), 0, 0, null)
        }
    }

    suspend fun fetchVodQuality(
        vodId: Int,
        seriesId: String,
        keyword: String,
        vodType: Boolean
    ): VodQualityListResult {
        // The two trailing id arguments are left empty for a top-level quality lookup.
        val (error, json) = api.requestMultiDepth(
            accountEntity,
            if (vodType) 1 else 0,
            seriesId,
            keyword,
            vodId,
            "",
            ""
        )
        when (error) {
            is NetworkError -> { onAuthFailJsonEmpty(); return VodQualityListResult(error, 0, 0, null) }
            is MessageError -> { onAuthorizationFail(); return VodQualityListResult(error, 0, 0, null) }
            is ProviderError-> { onNoAccess(); return VodQualityListResult(error, 0, 0, null) }
            null -> {}
            else -> return VodQualityListResult(error, 0, 0, null)
        }
        if (json.isNullOrEmpty()) return VodQualityListResult(NetworkError("vodQuality"), 0, 0, null)

        return try {
            // The qualities are keyed to vodId, which is the same id passed in the request.
            val (total, pages, parsed) = StkParser.parseVodQualities(vodId, json)
            VodQualityListResult(null, total, pages, parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            VodQualityListResult(ExceptionError("vodQuality exception", e), 0, 0, null)
        }
    }

}
