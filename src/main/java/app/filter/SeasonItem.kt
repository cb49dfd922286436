/*
 * Holds one season of a detail: an identifier built from the detail's identifier plus a season id,
 * a few fields copied from the detail, the season number and name, and a poster path. The poster
 * path starts as the fallback path, and applyExternalDetail replaces it only when it receives a
 * successful external season result. The action property is lateinit, so a caller must assign it
 * before reading it, or the read throws.
 */
package app.filter

import app.tmdb.retriever.TMDbRetriever
import fetch.FetchResult
import handler.ItemHandler
import season.SeasonHandler
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class SeasonItem {

    val identifier: StreamIdentifier

    val sortOrder: Int

    val name: String?

    val overview: String?

    val airDate: String?

    val seasonNumber: Int

    val seasonName: String?

    val fallbackPosterPath: String?

    val handler: ItemHandler

    /**
     * Starts out equal to the fallback poster path; only a Success result passed to
     * applyExternalDetail overwrites it.
     */
    var posterPath: String?

    lateinit var action: SeasonAction

    /**
     * Delegates to the full constructor with an empty fallback poster path rather than null.
     */
    constructor(
        detail: Detail,
        seasonId: String,
        seasonNumber: Int,
        seasonName: String?,
        handler: SeasonHandler
    ) : this(detail, seasonId, seasonNumber, seasonName, "", handler)

    constructor(
        detail: Detail,
        seasonId: String,
        seasonNumber: Int,
        seasonName: String?,
        fallbackPosterPath: String?,
        handler: SeasonHandler
    ) {
        // Reuses every part of the detail's identifier and adds the season id, so seasons of the
        // same detail differ in their identifier only by seasonId.
        identifier = StreamIdentifier.StreamIdentifierBuilder(
            protocol = detail.identifier.protocol,
            serverId = detail.identifier.serverId,
            categoryId = detail.identifier.categoryId,
            streamType = detail.identifier.streamType,
            streamId = detail.identifier.streamId,
            seasonId = seasonId
        ).build2()
        sortOrder = detail.index
        name = detail.title
        overview = detail.originalTitle
        airDate = detail.streamName
        this.seasonNumber = seasonNumber
        this.seasonName = seasonName
        this.fallbackPosterPath = fallbackPosterPath
        this.handler = handler
        posterPath = fallbackPosterPath
    }

    /**
     * Error results and any other non-Success results leave the current poster path untouched.
     */
    fun applyExternalDetail(externalSeasonDetail: TMDbRetriever.Result2<SeasonDetailResponse>) {
        when (externalSeasonDetail) {
            is TMDbRetriever.Result2.Success -> {
                posterPath = externalSeasonDetail.data.posterPath
            }

            else -> {}
        }
    }

    /**
     * Matches on identifier and season number only, so two items with different names, posters or
     * handlers still compare as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonItem) return false

        if (identifier != other.identifier) return false
        return seasonNumber == other.seasonNumber
    }

    /**
     * Combines the same two fields as equals, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + seasonNumber
        return result
    }

    override fun toString(): String {
        return "Season(identifier=$identifier, seasonName=$seasonName)"
    }

    /**
     * Sealed set of season actions; FetchAction carries a suspend function that produces a
     * FetchResult when it is invoked.
     */
    sealed class SeasonAction {

        class FetchAction(val fetcher: suspend () -> FetchResult) : SeasonAction()
    }
}
