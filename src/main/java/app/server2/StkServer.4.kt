package app.server2

import app.net.error.CodeError
import app.net.error.MessageError
import app.net.error.NetworkError
import app.net.error.ProviderError
import app.net.error.ServerResponse
import app.net.error.StkApi
import app.search.storage.VodFilterEntity
import app.vod.filter.StkParser
import app.vod2.VodGroupEntity
import cache.ResponseCache
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

/**
 * Refreshes one portal server. It runs the live, vod and series requests one after another,
 * pausing between them, and stores the vod groups and filters that come back.
 */
class StkServer : PortalServer() {

    companion object {
        private const val TAG = "StkServer"
        /**
         * The pause in milliseconds that is placed between two consecutive portal requests in
         * updateServer.
         */
        private const val API_DELAY_FOR_SERVER = 1000L
    }

    val api: StkApi = StkApi()
    var stopped = false
    var retryCount = 0

    var apiChannel: ResponseCache<ReqChannelJob>? = null
    var accountFlow: ResponseCache<ReqChannelJob>? = null
    var archiveFlow: ResponseCache<ReqChannelJob>? = null

    var refreshJob: kotlinx.coroutines.i1? = null
    var refreshScope: kotlinx.coroutines.g0_2? = null
    var profileJob: kotlinx.coroutines.i1? = null

    var vodJob: kotlinx.coroutines.i1? = null
    var archiveScope: kotlinx.coroutines.g0_2? = null
    var countScope: kotlinx.coroutines.g0_2? = null

    var pendingResult: kotlinx.coroutines.k0_2<Int>? = null
    var vodScope: kotlinx.coroutines.g0_2? = null
    var adultRefreshing: Boolean = false

    /**
     * Stops at the first network, message or provider error and returns it with all counts set to
     * zero. Groups and filters gathered before that error are not stored.
     */
    override suspend fun updateServer(): ServerResponse {
        val id = serverId
        // Throws NullPointerException when no account config is stored for this server id.
        val config = MolProvider.accountDatabase().accountConfigDao().getAccountConfig(id)!!

        val vodGroups = ArrayList<VodGroupEntity>()
        val vodFilters = ArrayList<VodFilterEntity>()

        // 1. live groups
        val group = requestLiveGroups(api, id, config)
        // Only NetworkError, MessageError and ProviderError abort the update, each after its
        // matching callback. Any other error type is logged and the update goes on with whatever
        // channels the result holds.
        group.error?.let { e ->
            MClog.e(TAG, "updateServer live group api fail - $e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        val liveGroups = group.channels
        delay(API_DELAY_FOR_SERVER)

        // 2. live adult tv
        var adultTvCount = 0
        val adult = requestLiveAdultTvChannels(api, liveGroups, serverEntity, config)
        // When the error is of another type, the let block yields Unit, so the run branch is
        // skipped and adultTvCount stays 0. The same holds for the vod and series content totals
        // below.
        adult.error?.let { e ->
            MClog.e(TAG, "updateServer live adult channel error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        } ?: run {
            adultTvCount = adult.count
        }
        delay(API_DELAY_FOR_SERVER)

        // 3. live tv
        val tv = requestLiveTvChannels(api, id, config, liveGroups, adultTvCount)
        // Unlike the steps that use let, an unrecognised error here does not zero the count.
        // tv.count is taken whatever it holds.
        val tvError = tv.error
        if (tvError is NetworkError) {
            onNetworkError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (tvError is MessageError) {
            onMessageError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (tvError is ProviderError) {
            onProviderError()
            return ServerResponse(tvError, 0, 0, 0, 0, 0, 0, 0)
        }
        val tvCount = tv.count
        delay(API_DELAY_FOR_SERVER)

        // 4. live radio
        val rcd = requestLiveRadioChannels(api, serverEntity, config)
        val rcdError = rcd.error
        if (rcdError is NetworkError) {
            onNetworkError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (rcdError is MessageError) {
            onMessageError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (rcdError is ProviderError) {
            onProviderError()
            return ServerResponse(rcdError, 0, 0, 0, 0, 0, 0, 0)
        }
        val rcdCount = rcd.count
        delay(API_DELAY_FOR_SERVER)

        // 5. vod groups
        // 0 for vod, 1 for series
        var contentType = 0
        val vodGrpCount = requestVodGroups(api, contentType, id, config)
        val vodGrpError = vodGrpCount.error
        if (vodGrpError is NetworkError) {
            onNetworkError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (vodGrpError is MessageError) {
            onMessageError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        if (vodGrpError is ProviderError) {
            onProviderError()
            return ServerResponse(vodGrpError, 0, 0, 0, 0, 0, 0, 0)
        }
        vodGroups.addAll(vodGrpCount.groups)
        delay(API_DELAY_FOR_SERVER)

        var filterKey = ""
        // 0 for genre, 2 for abc, 1 for year
        var filterKind = 0

        // 6-8. vod filters
        val vodGenre = api.requestGenreFilters(contentType, config)
        if (vodGenre.error != null) {
            MClog.e(TAG, "updateServer stkGenreFilterApi error:${vodGenre.error}")
            val e = vodGenre.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodGenre.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            for (filter in StkParser.parseGenreFilters(vodGenre.message)) {
                // The key joins server id, content type, filter id and kind. For example, server
                // 7, series (1), filter 12 and abc (2) give "7_1_12_2". Including the content type
                // keeps vod and series filters with the same id apart.
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        val vodAbc = api.requestAbcFilters(contentType, config)
        if (vodAbc.error != null) {
            MClog.e(TAG, "updateServer stkAbcFilterApi error:${vodAbc.error}")
            val e = vodAbc.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodAbc.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            // filterKind is only changed when the request succeeds. If the abc request fails with
            // an unrecognised error, the value left over from the previous step stays in place.
            filterKind = 2
            for (filter in StkParser.parseAbcFilters(vodAbc.message)) {
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        val vodYear = api.requestYearFilters(contentType, config)
        if (vodYear.error != null) {
            MClog.e(TAG, "updateServer stkYearFilterApi error:${vodYear.error}")
            val e = vodYear.error
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(vodYear.error, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            filterKind = 1
            for (filter in StkParser.parseYearFilters(vodYear.message)) {
                val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                filterKey = key
                vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
            }
        }
        delay(API_DELAY_FOR_SERVER)

        // 9. vod contents
        var vodContentCount = 0
        val movie = requestVodContents(api, false, id, "0", 1, streamUrl, account)
        movie.error?.let { e ->
            MClog.e(TAG, "updateServer vodContentApi error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        } ?: run {
            vodContentCount = movie.total
        }
        delay(API_DELAY_FOR_SERVER)

        // 10. series groups
        contentType = 1
        val seriesGrp = requestVodGroups(api, 1, id, config)
        seriesGrp.error?.let { e ->
            MClog.e(TAG, "updateServer seriesGroupApi error:$e")
            if (e is NetworkError) {
                onNetworkError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is MessageError) {
                onMessageError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
            if (e is ProviderError) {
                onProviderError()
                return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        vodGroups.addAll(seriesGrp.groups)

        var seriesContentCount = 0

        // Series filters and contents are only requested when at least one series group came back.
        // Otherwise seriesContentCount stays 0 and only vod filters are stored.
        if (seriesGrp.groups.isNotEmpty()) {
            // This delay sits inside the branch so that a server with no series groups skips it.
            // With series, the run waits 13 times, which adds about 13 seconds. Without series, it
            // waits 9 times.
            delay(API_DELAY_FOR_SERVER)

            // 11-13. series filters
            val seriesGenre = api.requestGenreFilters(contentType, config)
            if (seriesGenre.error != null) {
                MClog.e(TAG, "updateServer seriesGenreFilterApi error:${seriesGenre.error}")
                val e = seriesGenre.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesGenre.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKey = ""
                // Reset before the series genre filters because filterKind still holds 1 from the
                // vod year step. Without the reset, series genres would be keyed and stored as
                // year filters.
                filterKind = 0
                for (filter in StkParser.parseGenreFilters(seriesGenre.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            val seriesAbc = api.requestAbcFilters(contentType, config)
            if (seriesAbc.error != null) {
                MClog.e(TAG, "updateServer seriesAbcFilterApi error:${seriesAbc.error}")
                val e = seriesAbc.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesAbc.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKind = 2
                for (filter in StkParser.parseAbcFilters(seriesAbc.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            val seriesYear = api.requestYearFilters(contentType, config)
            if (seriesYear.error != null) {
                MClog.e(TAG, "updateServer seriesYearFilterApi error:${seriesYear.error}")
                val e = seriesYear.error
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(seriesYear.error, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterKind = 1
                for (filter in StkParser.parseYearFilters(seriesYear.message)) {
                    val key = "${serverEntity.id}_${contentType}_${filter.id}_$filterKind"
                    filterKey = key
                    vodFilters.add(VodFilterEntity(key, serverEntity.id, contentType, filter.id, filter.title, filterKind))
                }
            }
            delay(API_DELAY_FOR_SERVER)

            // 14. series contents
            val series = requestVodContents(api, true, id, "0", 1, streamUrl, account)
            series.error?.let { e ->
                MClog.e(TAG, "updateServer seriesContentApi error:$e")
                if (e is NetworkError) {
                    onNetworkError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is MessageError) {
                    onMessageError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
                if (e is ProviderError) {
                    onProviderError()
                    return ServerResponse(e, 0, 0, 0, 0, 0, 0, 0)
                }
            } ?: run {
                seriesContentCount = series.total
            }
        }

        // Insert vod groups
        if (vodGroups.isNotEmpty()) {
            // Vod groups and series groups are written together in a single call, and only when at
            // least one group was returned.
            MolProvider.vodDatabase().vodGroupDao().updateGroup(vodGroups)
        }

        // Replace the server's filters
        if (vodFilters.isNotEmpty()) {
            MClog.r(TAG, "updateServer apply stk filter at once")
            // Filters are only replaced when this run parsed at least one. If none were parsed,
            // the filters already stored for the server stay as they are.
            MolProvider.vodDatabase().filterDao().select(id)
            MolProvider.vodDatabase().filterDao().updateFilters(vodFilters)
        }

        MClog.r(
            TAG,
            "updateServer liveGroupCount:${liveGroups.size}, adultTvCount:$adultTvCount, tvCount:$tvCount, radioCount:$rcdCount" +
                    ", vodGroupCount:${vodGrpCount.groups.size}, vodContentCount:$vodContentCount, seriesGroupCount:${seriesGrp.groups.size}, seriesContentCount:$seriesContentCount"
        )

        // An update in which no request failed but every count is zero or empty is still reported
        // as a CodeError for this server. adultTvCount takes part in this check even though the
        // success response below does not carry it.
        if (liveGroups.isEmpty() && adultTvCount == 0 && tvCount == 0 && rcdCount == 0
            && vodGrpCount.groups.isEmpty() && vodContentCount == 0 && seriesGrp.groups.isEmpty() && seriesContentCount == 0
        ) {
            return ServerResponse(CodeError(id), 0, 0, 0, 0, 0, 0, 0)
        }

        // The counts are passed in this order: live groups, tv, radio, vod groups, vod contents,
        // series groups, series contents. The adult count is not included.
        return ServerResponse(null, liveGroups.size, tvCount, rcdCount, vodGrpCount.groups.size, vodContentCount, seriesGrp.groups.size, seriesContentCount)
    }
}
