/*
 * Holds one title's metadata, built from Xtream source data by create or restored from a Parcel,
 * and later refined from TMDb results by refresh. Constructor values seed the resolved fields, and
 * refresh overwrites plot, rating, release date and duration. For each of these it tries the given
 * result first, then a fallback fetch, then the constructor value. Favorite and history state go
 * through injected helpers on the IO dispatcher, and equality depends only on identifier.
 * primaryAction must be assigned before getDeepLinkFlow is called, and writeToParcel must keep the
 * same field order that CREATOR reads back.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import favorite.DetailContract
import favorite.FavoriteListener

import info.ResultInfo

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

import app.mapper.DataMappers

import app.content.SourceType

import app.filter.DetailNewlyAddedJob
import streaming.DurationFetchLambda
import app.filter.FloatValidCheck
import app.filter.LongValidCheck
import app.filter.NonEmptyStringFilter
import app.filter.NonEmptyStringPredicate
import app.filter.OverviewSelector
import app.filter.Playback
import streaming.PlotFetchLambda
import streaming.RatingFetchLambda
import streaming.ReleaseDateFetchLambda
import app.filter.ReleaseDateSelector
import app.filter.RuntimeMillisSelector
import app.filter.StreamIdentifier
import app.filter.VoteAverageSelector

import app.tmdb.retriever.TMDbRetriever
import tv.solvinia.stream.tmdb.response.DetailResponse

import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.stream.model.support.FavoriteHelper
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.persistence.helper.FavoriteHelperImpl

/**
 * Unknown numbers default to -1 (index, userScore, rating, durationMillis) and text and lists
 * default to empty. identifier and favoriteHelper are the only parameters every caller must
 * supply.
 */
class Detail(
    val identifier: StreamIdentifier,
    val index: Int = -1,
    val title: String? = "",
    val originalTitle: String? = "",
    val streamName: String? = "",
    val enabled: Boolean = false,
    val userScore: Float = -1f,
    val plot: String = "",
    val fallbackPlot: String? = "",
    val poster: Image? = Image(""),
    val releaseDate: String? = "",
    val trailers: List<String>? = emptyList(),
    val cast: List<Person>? = emptyList(),
    val country: String? = "",
    val genre: String? = "",
    val backdrops: List<Image>? = emptyList(),
    val streams: List<WeakStream>? = emptyList(),
    val stills: List<Image>? = emptyList(),
    val rating: Float = -1f,
    val durationMillis: Long = -1L,
    val ageRating: String? = "",
    private val favoriteHelper: FavoriteHelper,
    private val historyHelper: HistoryHelper? = null,
    val favoriteListener: FavoriteListener? = null
) : Parcelable, DetailContract {

    /**
     * Must be assigned before getDeepLinkFlow is called. EMPTY and unparcelled
     * instances start without it.
     */
    lateinit var primaryAction: PrimaryAction
    /**
     * Optional and null unless assigned; getDeepLinkFlow never reads it.
     */
    var secondaryAction: PrimaryAction? = null

    /**
     * Seeded from fallbackPlot, not plot; refresh replaces it with the TMDb overview when one
     * passes NonEmptyStringFilter.
     */
    var resolvedPlot: String? = fallbackPlot
    /**
     * resolvedPoster, resolvedCountry and resolvedGenre are vals, so refresh never changes them;
     * they always equal the constructor values.
     */
    val resolvedPoster: Image? = poster
    var resolvedReleaseDate: String? = releaseDate
    var resolvedTrailers: List<String>? = trailers
    var resolvedCast: List<Person>? = cast
    val resolvedCountry: String? = country
    val resolvedGenre: String? = genre
    var resolvedBackdrops: List<Image>? = backdrops
    var resolvedStreams: List<WeakStream>? = streams
    var resolvedStills: List<Image>? = stills
    /**
     * Stays -1f when neither the constructor nor any TMDb result gave a valid vote average.
     */
    var resolvedRating: Float = rating
    var resolvedDuration: Long = durationMillis
    var resolvedAge: String? = ageRating

    /** Logo images of the title (TMDB images "logos"); empty while none were set. */
    var logoImages: List<Image>? = emptyList()

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override suspend fun isFavorite(): Boolean = withContext(Dispatchers.IO) {
        favoriteHelper.isFavorite()
    }

    /**
     * The helper write happens before the listener call, and the listener is told only when a
     * favorite is removed, not when one is added.
     */
    override suspend fun recordFavorite(favorite: Boolean) {
        withContext(Dispatchers.IO) {
            favoriteHelper.setFavorite(favorite)
            if (!favorite) {
                // A plain this inside the withContext block would be the CoroutineScope, so the
                // outer Detail is named explicitly.
                favoriteListener?.onFavoriteRecorded(this@Detail)
            }
        }
    }

    /**
     * Reading primaryAction before assignment throws UninitializedPropertyAccessException. Only
     * DeepLinkAction yields a flow: each emitted Playback is mapped to the flow from its action's
     * work(), and flatMapLatest cancels the previous inner flow when a newer Playback arrives. The
     * explicit cast is needed because primaryAction is a mutable property and cannot be
     * smart-cast.
     */
    suspend fun getDeepLinkFlow(): Flow<String>? =
        when (primaryAction) {
            is PrimaryAction.DeepLinkAction -> {
                (primaryAction as PrimaryAction.DeepLinkAction).fetch().flatMapLatest { playback ->
                    when (val action = playback.action) {
                        is Playback.PlaybackAction.ActionPlaybackToUri ->
                            action.work()
                    }
                }
            }

            is PrimaryAction.QualityListAction,
            is PrimaryAction.InfoAction,
            is Action.Fetch -> null
        }

    suspend fun getHistory(): History =
        withContext(Dispatchers.IO) {
            // A missing helper or a null history both fall through to a default History with zero
            // counters and -1L for the remaining values.
            historyHelper?.getHistory()
        } ?: History(identifier, 0, 0, -1L, -1L, -1L)

    // Applies the selector to a successful result and keeps the value only if it passes the check.
    private fun <R> selectIfMatch(
        result: TMDbRetriever.Result<*>,
        select: (DetailResponse) -> R?,
        matches: (R?) -> Boolean
    ): R? {
        // Failure results and data of another type both give null here, so select is never called
        // on them.
        val data = (result as? TMDbRetriever.Result.Success<*>)?.data as? DetailResponse
        val selected = if (data != null) select(data) else null
        // A null selection returns null whatever matches decides, so callers fall through to their
        // next source.
        return if (matches(selected)) selected else null
    }

    /**
     * Whether this detail is newly added, asked on the IO dispatcher.
     */
    suspend fun prefetch(): Boolean =
        withContext(Dispatchers.IO) { DetailNewlyAddedJob(this@Detail).isNewlyAdded() }

    // The fetch lambdas share one holder so the fallback result is requested at most once.
    suspend fun refresh(result: TMDbRetriever.Result<*>, block: suspend () -> TMDbRetriever.Result<*>) {
        // One holder is handed to all four lambdas, so they share whatever the fallback block
        // produced.
        val selectOut = Ref.ObjectRef<Any>()
        // The four resolvers run in this order, and each invokes its fetch lambda only when the
        // given result has no acceptable value.
        resolvedPlot = this.resolvePlot(result, PlotFetchLambda(selectOut, block))
        resolvedRating = this.resolveRating(result, RatingFetchLambda(selectOut, block))
        resolvedReleaseDate = this.resolveReleaseDate(result, ReleaseDateFetchLambda(selectOut, block))
        resolvedDuration = this.resolveDuration(result, DurationFetchLambda(selectOut, block))
    }

    /**
     * Example: result is a failure, so the fallback is fetched; its overview is "", which fails
     * the filter, so fallbackPlot is used, or "" if that is null.
     */
    private suspend fun resolvePlot(
        result: TMDbRetriever.Result<*>,
        fetch: suspend () -> TMDbRetriever.Result<*>
    ): String = selectIfMatch(result, OverviewSelector, NonEmptyStringFilter)
        ?: selectIfMatch(
            fetch(),
            OverviewSelector,
            NonEmptyStringFilter
        ) ?: fallbackPlot ?: ""

    /**
     * If both results lack a valid vote average, the constructor rating is kept, for example -1f
     * from create when the source rating did not parse.
     */
    private suspend fun resolveRating(
        result: TMDbRetriever.Result<*>,
        fetch: suspend () -> TMDbRetriever.Result<*>
    ): Float = selectIfMatch(result, VoteAverageSelector, FloatValidCheck)
        ?: selectIfMatch(fetch(), VoteAverageSelector, FloatValidCheck)
        ?: rating

    /**
     * A non-empty constructor releaseDate always wins and no TMDb data is consulted. Only a null
     * or empty date triggers the lookup, ending at releaseDate or "".
     */
    private suspend fun resolveReleaseDate(
        result: TMDbRetriever.Result<*>,
        fetch: suspend () -> TMDbRetriever.Result<*>
    ): String {
        if (releaseDate.isNullOrEmpty()) {
            return selectIfMatch(result, ReleaseDateSelector, NonEmptyStringPredicate)
                ?: selectIfMatch(
                    fetch(),
                    ReleaseDateSelector,
                    NonEmptyStringPredicate
                ) ?: releaseDate ?: ""
        }
        // Reached only when releaseDate is non-empty; isNullOrEmpty's contract smart-casts the val
        // to String.
        return this@Detail.releaseDate
    }

    /**
     * RuntimeMillisSelector receives this Detail; without a valid value from either result,
     * durationMillis from the constructor is kept.
     */
    private suspend fun resolveDuration(
        result: TMDbRetriever.Result<*>,
        fetch: suspend () -> TMDbRetriever.Result<*>
    ): Long = selectIfMatch(result, RuntimeMillisSelector(this), LongValidCheck)
        ?: selectIfMatch(fetch(), RuntimeMillisSelector(this), LongValidCheck)
        ?: durationMillis

    /** The series action, under the name the series screen imports it by. */
    object Action {
        /**
         * A series: [fetcher] gives its season count and its seasons page by page. It is the
         * series' info action; its episodes play through the secondary action.
         */
        class Fetch(
            val fetcher: suspend () -> SeasonFetchResult
        ) : PrimaryAction.InfoAction({ ResultInfo() })
    }

    /**
     * Sealed, so the when in getDeepLinkFlow must name every subclass. InfoAction is open so that
     * Action.Fetch can extend it.
     */
    sealed class PrimaryAction {
        class DeepLinkAction(
            val fetch: suspend () -> Flow<Playback>
        ) : PrimaryAction()

        open class InfoAction(
            val fetch: suspend () -> ResultInfo
        ) : PrimaryAction()

        class QualityListAction(
            val fetch: suspend () -> Flow<List<Quality>>
        ) : PrimaryAction()
    }

    /**
     * Fields are written in the exact order createFromParcel reads them, so any change must be
     * mirrored there. plot, the resolved fields, logoImages and both actions are not written, so a
     * restored instance re-seeds its resolved values from the constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The identifier travels as its URI string and is rebuilt through Uri.parse.
        parcel.writeString(identifier.toUriString())
        parcel.writeInt(index)
        parcel.writeString(title)
        parcel.writeString(originalTitle)
        parcel.writeString(streamName)
        // Booleans go as a byte, 1 or 0, and are read back as any non-zero byte meaning true.
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeFloat(userScore)
        parcel.writeString(fallbackPlot)
        parcel.writeParcelable(poster, flags)
        parcel.writeString(releaseDate)
        parcel.writeStringList(trailers)
        parcel.writeTypedList(cast)
        parcel.writeString(country)
        parcel.writeString(genre)
        parcel.writeTypedList(backdrops)
        parcel.writeTypedList(streams)
        parcel.writeTypedList(stills)
        parcel.writeFloat(rating)
        parcel.writeLong(durationMillis)
        parcel.writeString(ageRating)
        // Both helpers are parceled as Parcelables. favoriteHelper is later read with !!, so it
        // must be written non-null.
        parcel.writeParcelable(favoriteHelper, flags)
        parcel.writeParcelable(historyHelper, flags)
    }

    /**
     * Two Details with the same identifier are equal even when their metadata differs, and
     * hashCode uses only identifier to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Detail) return false
        return identifier == other.identifier
    }

    override fun hashCode(): Int {
        return identifier.hashCode()
    }

    /**
     * Includes only identifier and streamName.
     */
    override fun toString(): String = "Detail(identifier=$identifier, streamName=$streamName)"

    companion object {
        /**
         * Builds a Detail from an Xtream stream plus optional database entity and provider detail;
         * a null entity or detail leaves the matching fields at their empty or -1 values.
         */
        fun create(
            stream: Stream,
            entity: VodContentEntity?,
            detail: XtcDetail?,
            helper: HistoryHelper?,
            impl: FavoriteHelperImpl,
            listener: FavoriteListener?
        ): Detail {
            // Throws IllegalArgumentException when the stream is not from the Xtream source.
            require(stream.identifier.protocol == SourceType.XtreamSource)
            val identifier = stream.identifier
            val title = stream.title
            val subtitle = stream.subtitle
            val streamName = stream.streamName
            val isFavorite = stream.isFavorite
            val formattedDate = if (entity != null) {
                DataMappers.formatAddedDate(
                    entity,
                    SourceType.XtreamSource
                )
            } else {
                ""
            }
            // Prefers the entity value, then the TMDb id from detail, otherwise -1. Example:
            // entity gives -1 and detail gives 550, so index is 550.
            val index = if (-1 != DataMappers.getEntityIntValue(entity)) {
                DataMappers.getEntityIntValue(entity)
            } else if (-1 != DataMappers.getTmdbIdValue(detail)) {
                DataMappers.getTmdbIdValue(detail)
            } else {
                -1
            }
            val detailDescription = if (detail != null) DataMappers.getDetailDescription(detail) else ""
            val poster = Image(
                when (detail) {
                    null -> ""
                    is XtcDetail.XtcVodDetail -> detail.info?.movie_image ?: ""
                    is XtcDetail.XtcTvDetail -> detail.info?.cover ?: ""
                }
            )

            val releaseDate = when (detail) {
                null -> ""
                is XtcDetail.XtcVodDetail -> detail.info?.releasedate ?: ""
                is XtcDetail.XtcTvDetail -> detail.info?.releaseDate ?: ""
            }

            // Null only when detail is null; an absent trailer on an existing detail becomes "".
            val youtube = when (detail) {
                null -> null
                is XtcDetail.XtcVodDetail -> detail.info?.youtube_trailer ?: ""
                is XtcDetail.XtcTvDetail -> detail.info?.youtubeTrailer ?: ""
            }

            // Holds at most one trailer and is empty when youtube is null or "".
            val trailers = buildList {
                if (!(youtube == null || youtube == "")) {
                    add(youtube)
                }
            }

            val cast = when (detail) {
                null -> emptyList()
                is XtcDetail.XtcVodDetail ->
                    detail.info?.cast?.let { DataMappers.parsePersons(it) } ?: emptyList()
                is XtcDetail.XtcTvDetail ->
                    detail.info?.cast?.let { DataMappers.parsePersons(it) } ?: emptyList()
            }

            // Series details have no country here; age below is handled the same way.
            val country = when (detail) {
                null -> ""
                is XtcDetail.XtcVodDetail -> detail.info?.country ?: ""
                is XtcDetail.XtcTvDetail -> ""
            }

            val genre = when (detail) {
                null -> ""
                is XtcDetail.XtcVodDetail -> detail.info?.genre ?: ""
                is XtcDetail.XtcTvDetail -> detail.info?.genre ?: ""
            }

            // Null entries in the movie backdrop list become "", while the series array is used as
            // is.
            val backdropsSource: Array<String>? = when (detail) {
                null -> null
                is XtcDetail.XtcVodDetail -> detail.info?.backdrop_path?.map { it ?: "" }?.toTypedArray()
                is XtcDetail.XtcTvDetail -> detail.info?.backdropPath
            }
            // Empty paths become empty-URL images instead of being dropped, so the list keeps the
            // source count.
            val backdrops = (backdropsSource?.toList() ?: emptyList()).map {
                Image(if (TextUtils.isEmpty(it)) "" else it)
            }

            val ratingSource = when (detail) {
                null -> null
                is XtcDetail.XtcVodDetail -> detail.info?.rating ?: ""
                is XtcDetail.XtcTvDetail -> detail.info?.rating ?: ""
            }
            // Example: "7.5" becomes 7.5f, while "" or any unparsable text becomes -1f.
            val rating = ratingSource?.toFloatOrNull() ?: -1f

            // Series report the episode run time in minutes.
            val durationSource = when (detail) {
                // Movies: 5400 seconds becomes 5,400,000 ms. Series: episodeRunTime "45" becomes
                // 45 × 60 × 1000 = 2,700,000 ms. A missing info or a non-numeric run time gives
                // -1L.
                null -> -1L
                is XtcDetail.XtcVodDetail -> detail.info?.let { it.duration_secs * 1000L } ?: -1L
                is XtcDetail.XtcTvDetail ->
                    detail.info?.episodeRunTime?.toIntOrNull()?.toLong()?.times(
                        60
                    )?.times(1000) ?: -1L
            }

            val age = when (detail) {
                null -> ""
                is XtcDetail.XtcVodDetail -> detail.info?.age ?: ""
                is XtcDetail.XtcTvDetail -> ""
            }

            // Arguments are positional: isFavorite fills enabled, -1f fills userScore,
            // formattedDate fills plot, and detailDescription fills fallbackPlot. streams and
            // stills start empty.
            return Detail(
                identifier, index, title, subtitle, streamName, isFavorite, -1f,
                formattedDate, detailDescription, poster, releaseDate, trailers, cast, country,
                genre, backdrops, emptyList(), emptyList(), rating, durationSource, age, impl,
                helper, listener
            )
        }

        /**
         * A shared placeholder with a default built identifier and a helper that does nothing.
         * primaryAction is never assigned on it, so calling getDeepLinkFlow on it throws.
         */
        @JvmField
        val EMPTY = Detail(
            identifier = StreamIdentifier.StreamIdentifierBuilder().build(),
            favoriteHelper = EmptyHelperImpl()
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<Detail> {
            override fun createFromParcel(parcel: Parcel): Detail {
                // The identifier string is required; a null here throws NullPointerException
                // before any other field is read.
                val identifierString = parcel.readString()!!
                return Detail(
                    identifier = StreamIdentifier(Uri.parse(identifierString)),
                    index = parcel.readInt(),
                    title = parcel.readString(),
                    originalTitle = parcel.readString(),
                    streamName = parcel.readString(),
                    enabled = parcel.readByte() != 0.toByte(),
                    userScore = parcel.readFloat(),
                    fallbackPlot = parcel.readString(),
                    poster = parcel.readParcelable<Image>(Image::class.java.classLoader),
                    releaseDate = parcel.readString(),
                    trailers = parcel.createStringArrayList(),
                    cast = parcel.createTypedArrayList(Person.CREATOR),
                    country = parcel.readString(),
                    genre = parcel.readString(),
                    backdrops = parcel.createTypedArrayList(Image.CREATOR),
                    streams = parcel.createTypedArrayList(WeakStream.CREATOR),
                    stills = parcel.createTypedArrayList(Image.CREATOR),
                    rating = parcel.readFloat(),
                    durationMillis = parcel.readLong(),
                    ageRating = parcel.readString(),
                    favoriteHelper = parcel.readParcelable<FavoriteHelper>(FavoriteHelper::class.java.classLoader)!!,
                    historyHelper = parcel.readParcelable<HistoryHelper>(HistoryHelper::class.java.classLoader),
                )
            }

            // Array slots start null.
            override fun newArray(size: Int): Array<Detail?> = arrayOfNulls(size)
        }

        /**
         * Never reports a favorite, ignores writes and parcels no data, so its creator rebuilds a
         * fresh instance without reading anything.
         */
        class EmptyHelperImpl : FavoriteHelper {
            override fun describeContents(): Int = 0

            override suspend fun setFavorite(favorite: Boolean) {
            }

            override suspend fun isFavorite(): Boolean = false

            override fun writeToParcel(parcel: Parcel, flags: Int) {
            }

            companion object {
                @JvmField
                val CREATOR = EmptyHelperImplCreator()
            }

            /**
             * Reads nothing from the parcel, which matches the empty writeToParcel above.
             */
            class EmptyHelperImplCreator : Parcelable.Creator<EmptyHelperImpl> {
                override fun createFromParcel(parcel: Parcel): EmptyHelperImpl = EmptyHelperImpl()

                override fun newArray(size: Int): Array<EmptyHelperImpl?> = arrayOfNulls(size)
            }
        }
    }
}
