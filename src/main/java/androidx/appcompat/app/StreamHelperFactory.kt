package androidx.appcompat.app

import app.filter.StreamIdentifier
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
 * The factory of the favourite, option and history helpers of streams, built around the object it
 * is given ([source]).
 */
class StreamHelperFactory(@JvmField val source: Any?) {

    /** The favourite helper of a stream; [title] replaces the stored description when given. */
    fun createFavoriteHelper(identifier: StreamIdentifier, entity: VodContentEntity, title: String?): FavoriteHelper =
        FavoriteHelperImpl(identifier, entity, title)

    /** The history helper of a movie whose detail is not loaded. */
    fun createMovieHistoryHelper(identifier: StreamIdentifier, entity: VodContentEntity): HistoryHelper =
        MovieHistoryHelperImpl(identifier, entity, Detail.EMPTY)

    /** The option helper of a stream. */
    fun createOptionHelper(identifier: StreamIdentifier): OptionHelperImpl = OptionHelperImpl(identifier)

    /** The history helper of one episode of a Stalker series with several seasons. */
    fun createStalkerMultiTvHistoryHelper(
        identifier: StreamIdentifier,
        entity: VodContentEntity,
        seasonNumber: Int,
        episodeNumber: Int,
        episodeName: String,
    ): HistoryHelper = StalkerMultiTvHistoryHelperImpl(identifier, entity, seasonNumber, episodeNumber, episodeName)

    companion object {
        fun createFavoriteHelper(identifier: StreamIdentifier, entity: VodContentEntity, title: String?): FavoriteHelper =
            FavoriteHelperImpl(identifier, entity, title)

        fun createMovieHistoryHelper(helpers: StreamHelperFactory, identifier: StreamIdentifier, entity: VodContentEntity): HistoryHelper =
            helpers.createMovieHistoryHelper(identifier, entity)

        fun createOptionHelper(identifier: StreamIdentifier): OptionHelperImpl = OptionHelperImpl(identifier)

        /** The history helper of a Stalker series whose episodes are listed flat, by [number]. */
        fun createStalkerFlatTvHistoryHelper(identifier: StreamIdentifier, entity: VodContentEntity, number: Int): HistoryHelper =
            StalkerFlatTvHistoryHelperImpl(identifier, entity, number)

        /** The history helper of a Stalker series episode at [position] of [contentEntity]. */
        fun createStalkerTvHistoryHelper(
            identifier: StreamIdentifier,
            entity: VodContentEntity,
            contentEntity: VodContentEntity?,
            position: Int,
        ): HistoryHelper = StalkerTvHistoryHelperImpl(identifier, entity, contentEntity, position)

        /** The history helper of an Xtream series episode. */
        fun createXtreamTvHistoryHelper(
            identifier: StreamIdentifier,
            entity: VodContentEntity,
            seasonInfo: XtcVodSeasonInfo?,
            episodeInfo: XtcVodEpisodeInfo?,
        ): HistoryHelper = XtreamTvHistoryHelperImpl(identifier, entity, seasonInfo, episodeInfo)
    }
}
