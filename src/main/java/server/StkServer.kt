/*
 * Refreshes the stored season rows of every favorite on the current server from the portal and
 * flags seasons that gained episodes. updateFavoriteSeasons reads the favorites and that
 * favorite's saved season rows from the VOD database, then picks a path by stream type. Type 0
 * either searches by name for a flat item or fetches seasons and then episodes per season. Type 1
 * fetches TV series seasons and counts each season's comma-separated series list. Each fresh row
 * is compared with the saved rows to set a new flag, and the favorite's rows are swapped in one
 * transaction.
 */
package server

import java.util.ArrayList
import kotlinx.coroutines.delay
import portal.PortalApi
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.util.MClog

class StkServer(@JvmField val api: PortalApi) : PortalServer() {

    /**
     * Each lateinit field below must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deferredResult: kotlinx.coroutines.k0_2<Int>
    lateinit var updateJob: kotlinx.coroutines.i1
    lateinit var liveJob: kotlinx.coroutines.i1
    lateinit var liveScope: kotlinx.coroutines.g0_2
    lateinit var liveStates: o6.h_2<LoadState>
    lateinit var vodJob: kotlinx.coroutines.i1
    lateinit var vodScope: kotlinx.coroutines.g0_2
    lateinit var vodStates: o6.h_2<LoadState>
    lateinit var seriesJob: kotlinx.coroutines.i1
    lateinit var seriesScope: kotlinx.coroutines.g0_2
    lateinit var seriesStates: o6.h_2<LoadState>
    lateinit var refreshJob: kotlinx.coroutines.i1
    lateinit var refreshScope: kotlinx.coroutines.g0_2
    /**
     * LinkedHashMap keeps its LoadState entries in insertion order when iterated.
     */
    lateinit var loadStateCache: LinkedHashMap<Int, LoadState>

    /**
     * Must run in a coroutine because of delay. Favorites are handled one at a time, so one
     * favorite's requests, comparison and database swap finish before the next favorite starts.
     */
    suspend fun updateFavoriteSeasons() {
        // The same serverId scopes the favorite query, the saved-season query and the delete, so
        // rows of other servers are never touched.
        val serverId = getServerId()
        // One timestamp serves the whole run: it is stored in every row written and also measures
        // the elapsed time logged at the end.
        val startTime = System.currentTimeMillis()

        // Only the first portal request of a favorite is counted; the per-season getSeasonEpisodes
        // calls are not added. Favorites that make no request do not raise it.
        var requestCount = 0
        MClog.r("StkServer", "updateFavoriteStkNewSeason start server:${getServerName()}($serverId)")

        val favorites = MolProvider.MolProviderAccess.getVodDb().favoriteDao().getFavorites(serverId)
        for (favoriteItem in favorites) {
            // pause after every 50 portal requests
            if (requestCount == 50) {
                // The check runs before the favorite's own request. After 50 counted requests, the
                // next favorite waits one second and the counter restarts at 0. delay suspends
                // without blocking the thread.
                delay(1000)
                requestCount = 0
            }

            // Both counters restart for each favorite.
            var seasonCount = 0
            var episodeCount = 0
            // Stream type picks the branch below. Values other than 0 and 1 make no request and
            // leave the fresh list empty.
            val streamType = favoriteItem.getStreamType()
            val categoryId = favoriteItem.getCategoryId()
            val streamId = favoriteItem.getStreamId()
            // Saved rows are read once, before any request. They serve as the comparison base for
            // the new flag, and their key matches the later delete.
            val favoriteSeasonItems = MolProvider.MolProviderAccess.getVodDb().favoriteSeasonDao()
                .getSeasons(serverId, streamType, categoryId, streamId)
            // A value of 0 marks a first fill, in which every fresh row gets the new flag cleared.
            val savedSeasonCount = favoriteSeasonItems.size

            val updatedFavoriteSeasonItems = ArrayList<VodFavoriteSeasonEntity>()

            when (streamType) {
                0 -> {
                    // A non-empty series list sends the favorite down the flat path, even when its
                    // has-files and is-series values are also positive.
                    if (!favoriteItem.getStkSeries().isNullOrEmpty()) {
                        requestCount++
                        val result = searchVod(1, categoryId, favoriteItem.getVodName(), false)
                        MClog.r("StkServer", "updateFavoriteStkNewSeason search total:${result.total}")
                        // A search with an error or no results writes nothing, so the saved rows
                        // stay.
                        if (result.error == null && result.total >= 1) {
                            val favoriteSeasonVodItems = result.items
                            if (favoriteSeasonVodItems != null) {
                                for (favoriteSeason in favoriteSeasonVodItems) {
                                    // The search goes by name, so only the first item whose name
                                    // equals the favorite's name exactly is used.
                                    if (favoriteItem.getVodName() == favoriteSeason.name && updatedFavoriteSeasonItems.isEmpty()) {
                                        // Episodes are the comma-separated pieces of series:
                                        // "1,2,3" gives 3 and "5" gives 1. A trailing comma adds
                                        // an empty piece, so "1,2," gives 3.
                                        val series = favoriteSeason.series
                                        if (!series.isNullOrEmpty()) {
                                            seasonCount = 1
                                            episodeCount = series.split(",").size
                                        } else {
                                            seasonCount = 0
                                            episodeCount = 0
                                        }
                                        MClog.d(
                                            "StkServer",
                                            "updateFavoriteStkNewSeason vod flat season result:" + favoriteSeason.name +
                                                " / 1 / " + favoriteSeason.title + " / episodeCount:" + episodeCount
                                        )
                                        // A flat item gets a single season 1 row: on a first fill with
                                        // the new flag cleared, else flagged when its episode count
                                        // exceeds every stored row's count.
                                        val isNew = if (savedSeasonCount != 0 && favoriteSeasonItems.maxOf { it.getEpisodeCount() } < episodeCount) 1 else 0
                                        // savedSeasonCount is checked first, so maxOf, which
                                        // throws on an empty list, only runs when rows exist. With
                                        // saved counts 4 and 6, a fetched 7 sets the flag, while 6
                                        // or 5 clears it.
                                        updatedFavoriteSeasonItems.add(
                                            VodFavoriteSeasonEntity(
                                                "stalker",
                                                serverId,
                                                categoryId,
                                                streamType,
                                                streamId,
                                                1,
                                                episodeCount,
                                                isNew,
                                                0,
                                                startTime
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    } else if (favoriteItem.getStkHasFiles() > 0 && favoriteItem.getStkIsSeries() > 0) {
                        // Both values must be positive for this path. Otherwise a type 0 favorite
                        // without a series list makes no request at all.
                        requestCount++
                        val seriesSeason = getVodSeasons(categoryId, streamId)
                        val seasons = seriesSeason.seasons
                        // A failed season request writes nothing, so the saved rows stay.
                        if (seriesSeason.error == null && seasons != null) {
                            seasonCount = seasons.size
                            for (season in seasons) {
                                var matchedSeason: VodFavoriteSeasonEntity? = null
                                episodeCount = 0
                                // The request uses the season's id, while matching below uses
                                // getNumber.
                                val episodeResult = getSeasonEpisodes(1, categoryId, streamId, season.getId())
                                if (episodeResult.error == null) {
                                    // episodeCount is reset per season, so each row stores only
                                    // this season's episodes. With seasons of 10 and 8 episodes
                                    // the rows get 10 and 8. A failed episode request leaves it
                                    // at 0, but the season row is still written.
                                    episodeCount += episodeResult.episodeCount
                                }
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason vod multi season result:" + season.getName() + " / " +
                                        season.getId() + " / " + season.getNumber() + " / episodeCount:" + episodeCount
                                )
                                // The loop never breaks, so if two saved rows share a number, the
                                // last one is the match.
                                for (savedSeason in favoriteSeasonItems) {
                                    if (savedSeason.getSeasonNumber() == season.getNumber()) {
                                        matchedSeason = savedSeason
                                    }
                                }
                                val matched = matchedSeason
                                // A matched season is flagged only when its count grew: saved 10
                                // with fetched 12 gives 1, while fetched 10 or 8 gives 0.
                                val entity = if (matched != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        matched.getSeasonNumber(),
                                        episodeCount,
                                        if (matched.getEpisodeCount() < episodeCount) 1 else 0,
                                        0,
                                        startTime
                                    )
                                } else {
                                    // A season with no saved row is flagged new unless this is a
                                    // first fill. For example, with saved seasons 1 and 2, a
                                    // fetched season 3 gets 1.
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        season.getNumber(),
                                        episodeCount,
                                        if (savedSeasonCount == 0) 0 else 1,
                                        0,
                                        startTime
                                    )
                                }
                                updatedFavoriteSeasonItems.add(entity)
                            }
                        }
                    }
                }

                1 -> {
                    // Type 1 always makes exactly one counted request, with no name search and no
                    // per-season calls.
                    requestCount++
                    val result = getTvSeriesSeasons(categoryId, streamId)
                    // An error or a zero total writes nothing for this favorite.
                    if (result.error == null && result.total >= 1) {
                        val seasonItems = result.items
                        if (seasonItems != null) {
                            for (seasonItem in seasonItems) {
                                // Counts every returned item, including items whose series list is
                                // empty and so store 0 episodes.
                                seasonCount++
                                episodeCount = 0
                                val series = seasonItem.series
                                if (!series.isNullOrEmpty()) {
                                    // As in the other branch, each season counts only its own episodes.
                                    // Seasons with series "1,2", "1,2,3" and "1" store 2, 3 and 1.
                                    episodeCount += series.split(",").size
                                }
                                val name = seasonItem.name
                                val id = seasonItem.id
                                val title = seasonItem.title
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason tvseries season result:" + name + " / " + id +
                                        " / " + title + " / episodeCount:" + episodeCount
                                )
                                // the season number is read differently depending on how the item is labelled
                                val hasColon = title.split(":").size == 2
                                // Matching ignores case, so "Season 2" and "SAISON 3" both
                                // qualify.
                                val hasSeasonWord = name.contains("season", true) || name.contains("saison", true)
                                // The title test takes precedence over the name test. Only a title
                                // with exactly one colon qualifies: "Show:2" splits into 2 parts,
                                // while "A:B:C" gives 3 and a title with no colon gives 1.
                                val parser = if (hasColon) {
                                    SeasonNumberParser.ByColon
                                } else if (hasSeasonWord) {
                                    SeasonNumberParser.BySeasonWord
                                } else {
                                    SeasonNumberParser.ByDefault
                                }
                                // The parsed number is used both to find the saved row and as the
                                // season number stored in the fresh row.
                                val seasonNumber = parser.parse(seasonItem)
                                var matchedSeason: VodFavoriteSeasonEntity? = null
                                // As before, the last saved row with this number wins.
                                for (savedSeason in favoriteSeasonItems) {
                                    if (savedSeason.getSeasonNumber() == seasonNumber) {
                                        matchedSeason = savedSeason
                                    }
                                }
                                val matched = matchedSeason
                                // Flag rules match the multi-season branch: the flag is set when
                                // the count grew, and a season missing from saved rows counts as
                                // new unless this is a first fill.
                                val entity = if (matched != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        seasonNumber,
                                        episodeCount,
                                        if (matched.getEpisodeCount() < episodeCount) 1 else 0,
                                        0,
                                        startTime
                                    )
                                } else {
                                    VodFavoriteSeasonEntity(
                                        "stalker",
                                        serverId,
                                        categoryId,
                                        streamType,
                                        streamId,
                                        seasonNumber,
                                        episodeCount,
                                        if (savedSeasonCount == 0) 0 else 1,
                                        0,
                                        startTime
                                    )
                                }
                                updatedFavoriteSeasonItems.add(entity)
                            }
                        }
                    }
                }
            }

            // replace the stored seasons of this favorite with the fresh ones
            if (updatedFavoriteSeasonItems.isNotEmpty()) {
                MolProvider.MolProviderAccess.getVodDb().runInTransaction {
                    // The dao is fetched inside the block, so both calls below run within the open
                    // transaction.
                    val seasonDao = MolProvider.MolProviderAccess.getVodDb().favoriteSeasonDao()
                    // Every favorite reaches this step. When no request is made, the stream type is
                    // neither 0 nor 1, or a request fails, the list is empty and the stored seasons of
                    // this favorite are kept. The transaction keeps the delete and the insert from
                    // being seen apart.
                    seasonDao.delete(serverId, streamType, categoryId, streamId)
                    // The whole fresh list is inserted at once. Seasons the portal no longer
                    // returns are not rewritten, so deleted rows disappear.
                    seasonDao.insert(updatedFavoriteSeasonItems)
                }
            }
        }
        // The logged time is in milliseconds and includes every one-second pause.
        MClog.r("StkServer", "updateFavoriteStkNewSeason end - time:${System.currentTimeMillis() - startTime}")
    }

}
