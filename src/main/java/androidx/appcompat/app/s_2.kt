package androidx.appcompat.app

import app.filter.StreamIdentifier
import app.net.error.ApiError
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.persistence.helper.FavoriteHelperImpl
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.OptionHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerFlatTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerMultiTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.StalkerTvHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.XtreamTvHistoryHelperImpl

/**
 * Shared holder used two ways: as the base of the API call results, carrying the call's
 * [apiError] (null when the call succeeded), and as the factory of the favourite, option and
 * history helpers of streams, built around the object it is given ([source]).
 */
open class s_2 {
    @JvmField
    val apiError: ApiError?

    @JvmField
    val source: Any?

    constructor(apiError: ApiError?) {
        this.apiError = apiError
        this.source = null
    }

    constructor(source: Any?) {
        this.apiError = null
        this.source = source
    }

    /** The favourite helper of a stream; [title] replaces the stored description when given. */
    fun b(identifier: StreamIdentifier, entity: VodContentEntity, title: String?): FavoriteHelper =
        FavoriteHelperImpl(identifier, entity, title)

    /** The history helper of a movie whose detail is not loaded. */
    fun c(identifier: StreamIdentifier, entity: VodContentEntity): HistoryHelper =
        MovieHistoryHelperImpl(identifier, entity, Detail.EMPTY)

    /** The option helper of a stream. */
    fun f(identifier: StreamIdentifier): OptionHelperImpl = OptionHelperImpl(identifier)

    fun createOptionHelper(identifier: StreamIdentifier): OptionHelperImpl = f(identifier)

    fun createMovieHistoryHelper(identifier: StreamIdentifier, entity: VodContentEntity): HistoryHelper =
        c(identifier, entity)

    /** The history helper of one episode of a Stalker series with several seasons. */
    fun createStalkerMultiTvHistoryHelper(
        identifier: StreamIdentifier,
        entity: VodContentEntity,
        seasonNumber: Int,
        episodeNumber: Int,
        episodeName: String,
    ): HistoryHelper = StalkerMultiTvHistoryHelperImpl(identifier, entity, seasonNumber, episodeNumber, episodeName)

    companion object {
        fun b(identifier: StreamIdentifier, entity: VodContentEntity, title: String?): FavoriteHelper =
            FavoriteHelperImpl(identifier, entity, title)

        fun c(helpers: s_2, identifier: StreamIdentifier, entity: VodContentEntity): HistoryHelper =
            helpers.c(identifier, entity)

        fun f(identifier: StreamIdentifier): OptionHelperImpl = OptionHelperImpl(identifier)

        /** The history helper of a Stalker series whose episodes are listed flat, by [number]. */
        fun g(identifier: StreamIdentifier, entity: VodContentEntity, number: Int): HistoryHelper =
            StalkerFlatTvHistoryHelperImpl(identifier, entity, number)

        /** The history helper of a Stalker series episode at [position] of [contentEntity]. */
        fun i(
            identifier: StreamIdentifier,
            entity: VodContentEntity,
            contentEntity: VodContentEntity?,
            position: Int,
        ): HistoryHelper = StalkerTvHistoryHelperImpl(identifier, entity, contentEntity, position)

        /** The history helper of an Xtream series episode. */
        fun j(
            identifier: StreamIdentifier,
            entity: VodContentEntity,
            seasonInfo: XtcVodSeasonInfo?,
            episodeInfo: XtcVodEpisodeInfo?,
        ): HistoryHelper = XtreamTvHistoryHelperImpl(identifier, entity, seasonInfo, episodeInfo)
    }
}
