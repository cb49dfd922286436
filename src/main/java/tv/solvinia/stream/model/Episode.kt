/*
 * Models one series episode: it is built from a season plus data from one source, filled in later
 * with TMDb season details, and carried between Android components as a Parcelable. Two of the
 * factory methods check the season's source type. All of them go through private constructors that
 * build the episode identifier and the season fields from the SeasonItem. updateFromSeasonDetail
 * then overwrites the mutable display fields, and writeToParcel stores those current values rather
 * than the original ones. Identity is the identifier plus episodeNumber, and action is never
 * parceled.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.content.SourceType
import app.filter.Playback
import app.filter.SeasonItem
import app.filter.StreamIdentifier
import kotlinx.coroutines.flow.Flow
import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.persistence.helper.XtreamTvHistoryHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class Episode internal constructor(
    val identifier: StreamIdentifier,
    val seasonId: Int,
    val seasonKey: String?,
    val seasonCover: String?,
    val seasonOverview: String?,
    val seasonNumber: Int,
    val seasonName: String?,
    val episodeNumber: Int,
    val title: String?, // xtc: title, stk: Episode {{episodeNumber}}
    val cover: String?, // xtc: movie_image, stk: N/A
    val rating: Float, // xtc: rating, stk: N/A
    val plot: String?, // xtc: plot, stk: N/A
    val history: HistoryHelper
) : Parcelable {

    /**
     * These four vars start as the source values and are the only fields updateFromSeasonDetail
     * changes; the vals keep the originals, so rating stays available as the fallback vote.
     */
    var episodeName: String? = title

    var stillPath: String? = cover

    var overview: String? = plot

    var voteAverage: Float = rating

    sealed class Action {
        class QualitiesAction internal constructor(
            val qualities: () -> Flow<List<Quality>>
        ) : Action()

        class DetailsAction internal constructor(
            val details: () -> Flow<Playback>
        ) : Action()
    }

    /**
     * Not parceled. It must be assigned before any read, or the lateinit access throws.
     */
    lateinit var action: Action

    object EpisodeFactory {
        fun fromXtcInfo(
            season: SeasonItem,
            info: XtcVodEpisodeInfo,
            history: XtreamTvHistoryHelperImpl,
        ): Episode {
            // Throws IllegalArgumentException unless the season comes from an Xtream source.
            require(season.identifier.protocol == SourceType.XtreamSource)

            // A rating that does not parse, such as "" or "N/A", becomes -1f, the no-rating marker
            // this class also checks for in updateFromSeasonDetail; "7.5" gives 7.5f.
            return Episode(
                season = season,
                id = info.id,
                episodeNumber = info.episodeNum,
                title = info.title,
                cover = info.movieImage,
                rating = info.rating.toFloatOrNull() ?: -1f,
                plot = info.plot,
                history = history
            )
        }

        fun fromEpisodeNumber(
            season: SeasonItem,
            nativeEpisodeNumberString: String,
            history: HistoryHelper
        ): Episode {
            // Throws IllegalArgumentException unless the season comes from a Stalker source.
            require(season.identifier.protocol == SourceType.StalkerSource)

            // The number string serves as both the episode id and the title suffix. toInt throws
            // NumberFormatException if the string is not numeric; "03" gives id "03",
            // episodeNumber 3 and title "Episode 03". Cover and plot become empty and rating
            // becomes -1f.
            return Episode(
                season = season,
                id = nativeEpisodeNumberString,
                episodeNumber = nativeEpisodeNumberString.toInt(),
                title = "${"Episode"} $nativeEpisodeNumberString",
                history = history
            )
        }

        /** A Stalker episode as the portal lists it: its own id, number and name. */
        fun fromStalkerEpisode(
            season: SeasonItem,
            id: String,
            episodeNumber: Int,
            title: String?,
            history: HistoryHelper
        ): Episode = Episode(season, id, episodeNumber, title, history)
    }

    /**
     * Use this only for the [EpisodeFactory]
     */
    private constructor(
        season: SeasonItem,
        id: String,
        episodeNumber: Int,
        title: String?,
        cover: String?,
        rating: Float,
        plot: String?,
        history: HistoryHelper
    ) : this(
        identifier = StreamIdentifier.Builder(
            protocol = season.identifier.protocol,
            serverId = season.identifier.serverId,
            categoryId = season.identifier.categoryId,
            streamType = season.identifier.streamType,
            streamId = season.identifier.streamId,
            seasonId = season.identifier.seasonId,
            episodeId = id
        ).build(),
        seasonId = season.sortOrder,
        seasonKey = season.name,
        seasonCover = season.overview,
        seasonOverview = season.airDate,
        seasonNumber = season.seasonNumber,
        seasonName = season.seasonName,
        episodeNumber = episodeNumber,
        title = title,
        cover = cover,
        rating = rating,
        plot = plot,
        history = history
    )

    /**
     * Use this only for the [EpisodeFactory]
     */
    private constructor(
        season: SeasonItem,
        id: String,
        episodeNumber: Int,
        title: String?,
        history: HistoryHelper
    ) : this(
        season = season,
        id = id,
        episodeNumber = episodeNumber,
        title = title,
        cover = "",
        rating = -1f,
        plot = "",
        history = history
    )

    /**
     * Looks for the TMDb entry that matches both seasonNumber and episodeNumber; a result that is
     * not Success, or a missing match, leaves every field unchanged.
     */
    internal fun updateFromSeasonDetail(result: TMDbRetriever.Result2<SeasonDetailResponse>) {
        if (result is TMDbRetriever.Result2.Success) {
            result.data.episodes
                .firstOrNull { it.seasonNumber == seasonNumber && it.episodeNumber == episodeNumber }
                ?.let {
                    episodeName = it.name
                    overview = it.overview
                    stillPath = it.stillPath
                    // This local shadows the property, hence this.voteAverage below. A TMDb vote
                    // of 0f or -1f counts as absent and falls back to rating: a vote of 0f with
                    // rating 6.2f keeps 6.2f, while a vote of 8.1f replaces it.
                    val voteAverage = it.voteAverage
                    this.voteAverage =
                        if (voteAverage == -1f || voteAverage == 0f) rating else voteAverage
                }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Episodes with an equal identifier and episode number are equal even if their TMDb-updated
     * fields differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Episode -> false
            else -> identifier == other.identifier && episodeNumber == other.episodeNumber
        }
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, combined with the usual 31 multiplier, so equal
        // episodes hash alike.
        var result = identifier.hashCode()
        result = 31 * result + episodeNumber
        return result
    }

    override fun toString(): String {
        return "Episode(" +
                "identifier=$identifier, " +
                "seasonName=$seasonName, " +
                "episodeName=$episodeName)"
    }

    /**
     * Order must mirror createFromParcel. The mutable episodeName, stillPath and overview are
     * written in place of title, cover and plot, and neither rating nor voteAverage is written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        parcel.writeInt(seasonId)
        parcel.writeString(seasonKey)
        parcel.writeString(seasonCover)
        parcel.writeString(seasonOverview)
        parcel.writeInt(seasonNumber)
        parcel.writeString(seasonName)
        parcel.writeInt(episodeNumber)
        parcel.writeString(episodeName)
        parcel.writeString(stillPath)
        parcel.writeString(overview)
        // history goes in as a nested Parcelable and is read back with HistoryHelper's class
        // loader.
        parcel.writeParcelable(history, flags)
    }

    companion object CREATOR : Parcelable.Creator<Episode> {
        override fun createFromParcel(parcel: Parcel): Episode {
            val identifier = Uri.parse(parcel.readString()!!).let(::StreamIdentifier)
            val seasonId = parcel.readInt()
            val seasonKey = parcel.readString()
            val seasonCover = parcel.readString()
            val seasonOverview = parcel.readString()
            val seasonNumber = parcel.readInt()
            val seasonName = parcel.readString()
            val episodeNumber = parcel.readInt()
            val episodeName = parcel.readString()
            val stillPath = parcel.readString()
            val overview = parcel.readString()
            // The non-null assertion throws if no history was stored.
            val history = parcel.readParcelable<HistoryHelper>(HistoryHelper::class.java.classLoader)!!

            // Restored values become the originals: the saved episodeName, stillPath and overview
            // fill title, cover and plot. rating is fixed at -1f, so voteAverage also starts at
            // -1f until the next TMDb update.
            return Episode(
                identifier = identifier,
                seasonId = seasonId,
                seasonKey = seasonKey,
                seasonCover = seasonCover,
                seasonOverview = seasonOverview,
                seasonNumber = seasonNumber,
                seasonName = seasonName,
                episodeNumber = episodeNumber,
                title = episodeName,
                cover = stillPath,
                rating = -1f,
                plot = overview,
                history = history
            )
        }

        override fun newArray(size: Int): Array<Episode?> = arrayOfNulls(size)
    }
}
