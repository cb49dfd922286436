/*
 * Models one playable item as a StreamIdentifier plus display fields. Several constructors each
 * map a different source record (Detail with Quality, Detail, Episode, external stream, sibling
 * Playback, Catchup) onto the private primary constructor, leaving unused numbers at -1 and text
 * empty. Name, overview and image start from their defaults and can be replaced by
 * applyExternalEpisode from a TMDb season result. Audio and subtitle choices go through the
 * optional OptionHelperImpl on Dispatchers.Default, and equality rests on streamInfo alone.
 */
package app.filter

import app.tmdb.retriever.TMDbRetriever
import androidx.paging.PagingData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.persistence.helper.MovieHistoryHelperImpl
import tv.solvinia.stream.repository.persistence.helper.OptionHelperImpl
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

class Playback private constructor(
    streamIdentifier: StreamIdentifier,
    channelName: String = "",
    qualityId: String,
    sequence: Int = -1,
    seasonNumber: Int = -1,
    qualityName: String = "",
    episodeNumber: Int = -1,
    defaultName: String = "",
    primarySummary: String = "",
    secondarySummary: String = "",
    defaultOverview: String = "",
    image: Image = Image.EMPTY,
    internal val optionHelper: OptionHelperImpl?,
    internal val historyHelper: HistoryHelper?
) {
    val streamInfo = streamIdentifier

    val channelName = channelName

    companion object {
        /**
         * A placeholder with a default-built identifier and no helpers, so its audio and text
         * reads return empty strings and recordAudio does nothing.
         */
        val EMPTY = Playback(
            streamIdentifier = StreamIdentifier.Builder().build(),
            qualityId = "",
            optionHelper = null,
            historyHelper = null,
        )
    }

    val qualityId = qualityId
    val sequence = sequence
    val seasonNumber = seasonNumber
    val qualityName = qualityName
    val episodeNumber = episodeNumber
    val defaultName = defaultName
    var name = defaultName

    val primarySummary = primarySummary
    val secondarySummary = secondarySummary

    val defaultOverview = defaultOverview
    var overview = defaultOverview

    var image = image

    /**
     * True only when the identifier carries both a season id and an episode id; seasonId "3" with
     * an empty episodeId gives false.
     */
    val isPlayable: Boolean get() = streamInfo.seasonId.isNotEmpty() && streamInfo.episodeId.isNotEmpty()

    /**
     * Must be assigned before it is read.
     */
    lateinit var action: PlaybackAction

    var playbackFlow: Flow<PagingData<Playback>>? = null

    /**
     * The elvis sits outside withContext, so a missing helper and a null option both come back as
     * an empty string.
     */
    suspend fun getAudio() = withContext(Dispatchers.Default) {
        optionHelper?.getAudioOption()
    } ?: ""

    suspend fun getText() = withContext(Dispatchers.Default) {
        optionHelper?.getSubtitleOption()
    } ?: ""

    /**
     * Does nothing when optionHelper is null, as for catch-up items and EMPTY.
     */
    suspend fun recordAudio(audio: String) {
        withContext(Dispatchers.Default) {
            optionHelper?.setAudioOption(audio)
        }
    }

    sealed class PlaybackAction {
        data class ActionPlaybackToUri(val work: () -> Flow<String>) : PlaybackAction()
    }

    /**
     * Identifier, texts and poster all come from the chosen Quality; only the sequence index is
     * taken from the Detail.
     */
    constructor(detail: Detail, breadcrumb: Quality, optionHelper: OptionHelperImpl?, historyHelper: HistoryHelper?) : this(
        streamIdentifier = breadcrumb.identifier,
        qualityId = breadcrumb.container ?: "",
        sequence = detail.index,
        seasonNumber = breadcrumb.bitrate,
        qualityName = breadcrumb.resolution ?: "",
        episodeNumber = breadcrumb.frameRate,
        defaultName = breadcrumb.source ?: "",
        defaultOverview = breadcrumb.description,
        image = breadcrumb.poster,
        optionHelper = optionHelper,
        historyHelper = historyHelper,
    )

    /**
     * Movie form: season, episode and quality name stay at -1 and empty, so toString leaves them
     * out; a null plot or poster falls back to empty.
     */
    constructor(detail: Detail, optionHelper: OptionHelperImpl?, historyHelper: MovieHistoryHelperImpl?) : this(
        streamIdentifier = detail.identifier,
        qualityId = detail.streamName ?: "",
        sequence = detail.index,
        defaultOverview = detail.resolvedPlot ?: "",
        image = detail.resolvedPoster ?: Image.EMPTY,
        optionHelper = optionHelper,
        historyHelper = historyHelper,
    )

    /**
     * The still path becomes an Image with CenterInside orientation, with an empty uri when the
     * path is null.
     */
    constructor(breadcrumb: Episode, optionHelper: OptionHelperImpl?, historyHelper: HistoryHelper?) : this(
        streamIdentifier = breadcrumb.identifier,
        qualityId = breadcrumb.seasonOverview ?: "",
        sequence = breadcrumb.seasonId,
        seasonNumber = breadcrumb.seasonNumber,
        qualityName = breadcrumb.seasonName ?: "",
        episodeNumber = breadcrumb.episodeNumber,
        defaultName = breadcrumb.episodeName ?: "",
        defaultOverview = breadcrumb.overview ?: "",
        image = Image(
            uri = breadcrumb.stillPath ?: "",
            orientation = ImageScale.CenterInside.instance
        ),
        optionHelper = optionHelper,
        historyHelper = historyHelper,
    )

    /**
     * Only a Success result is used, and its data must be a SeasonDetailResponse or the cast
     * throws. The first entry whose season and episode numbers both match wins: with seasonNumber
     * 2 and episodeNumber 5, entry (2, 5) is taken and (2, 4) skipped. No match leaves everything
     * untouched. Null external fields fall back to defaultName and defaultOverview, while a null
     * still path keeps the current image rather than the original one.
     */
    fun applyExternalEpisode(externalEpisode: TMDbRetriever.Result2<*>) {
        if (externalEpisode is TMDbRetriever.Result2.Success<*>) {
            val episodes = (externalEpisode.data as SeasonDetailResponse).episodes

            val external = episodes.firstOrNull { external ->
                external.seasonNumber == seasonNumber && external.episodeNumber == episodeNumber
            } ?: return

            name = external.name ?: defaultName
            overview = external.overview ?: defaultOverview
            image = external.stillPath?.let {
                Image(uri = it, orientation = ImageScale.CenterInside.instance)
            } ?: image
        }
    }

    /**
     * An external stream (a recording file, say): no quality, season, episode or history.
     */
    constructor(
        identifier: StreamIdentifier,
        name: String,
        description: String,
        image: Image,
        option: OptionHelperImpl?,
    ) : this(
        streamIdentifier = identifier,
        qualityId = "",
        defaultName = name,
        defaultOverview = description,
        image = image,
        optionHelper = option,
        historyHelper = null,
    )

    /**
     * Passes id on as the episode id with an empty quality id.
     */
    constructor(
        episode: Playback,
        id: String,
        number: Int,
        name: String,
        imageUri: String?,
        overview: String?,
        optionHelper: OptionHelperImpl?,
        historyHelper: HistoryHelper?
    ) : this(episode, id, "", number, name, imageUri, overview, optionHelper, historyHelper)

    /**
     * Derives a sibling of breadcrumb: the identifier copies protocol, server, category, type,
     * stream and season and swaps in episodeId and this qualityId, while the qualityId property is
     * copied from breadcrumb, so the two can differ. Sequence, season number and quality name are
     * inherited, and number becomes the episode number.
     */
    constructor(
        breadcrumb: Playback,
        episodeId: String,
        qualityId: String,
        number: Int,
        episodeName: String,
        imageUri: String?,
        overview: String?,
        optionHelper: OptionHelperImpl?,
        historyHelper: HistoryHelper?
    ) : this(
        streamIdentifier = StreamIdentifier.Builder(
            protocol = breadcrumb.streamInfo.protocol,
            serverId = breadcrumb.streamInfo.serverId,
            categoryId = breadcrumb.streamInfo.categoryId,
            streamType = breadcrumb.streamInfo.streamType,
            streamId = breadcrumb.streamInfo.streamId,
            seasonId = breadcrumb.streamInfo.seasonId,
            episodeId = episodeId,
            qualityId = qualityId,
        ).build(),
        sequence = breadcrumb.sequence,
        qualityId = breadcrumb.qualityId,
        seasonNumber = breadcrumb.seasonNumber,
        qualityName = breadcrumb.qualityName,
        episodeNumber = number,
        defaultName = episodeName,
        defaultOverview = overview ?: "",
        image = Image(
            uri = imageUri ?: "",
            orientation = ImageScale.CenterInside.instance
        ),
        optionHelper = optionHelper,
        historyHelper = historyHelper,
    )

    /**
     * Catch-up form: the identifier keeps the channel's stream with the new catchupId, the
     * programme name is stored in qualityId, the channel logo becomes the image and no helpers are
     * attached.
     */
    constructor(
        breadcrumb: Catchup,
        catchupId: String,
        catchupName: String,
        primarySummary: String,
        secondarySummary: String,
        description: String,
    ) : this(
        streamIdentifier = StreamIdentifier.Builder(
            protocol = breadcrumb.streamInfo.protocol,
            serverId = breadcrumb.streamInfo.serverId,
            categoryId = breadcrumb.streamInfo.categoryId,
            streamType = breadcrumb.streamInfo.streamType,
            streamId = breadcrumb.streamInfo.streamId,
            catchupId = catchupId,
        ).build(),
        channelName = breadcrumb.channelName,
        episodeNumber = -1,
        qualityId = catchupName,
        primarySummary = primarySummary,
        secondarySummary = secondarySummary,
        defaultOverview = description,
        image = Image(
            uri = breadcrumb.logoUrl,
            orientation = ImageScale.CenterInside.instance
        ),
        seasonNumber = -1,
        historyHelper = null,
        optionHelper = null,
        sequence = -1,
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Playback) return false

        val otherStreamInfo = other.streamInfo
        if (streamInfo != otherStreamInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return streamInfo.hashCode()
    }

    /**
     * Optional parts are appended only when set, so a movie prints as Playback(identifier,
     * qualityId); the current name is printed, not defaultName.
     */
    override fun toString(): String {
        return buildString {
            append("Playback")
            append("(")
            append(streamInfo)
            append(", ")
            append(qualityId)
            if (seasonNumber != -1) {
                append(", ")
                append(seasonNumber)
            }
            if (qualityName != "") {
                append(", ")
                append(qualityName)
            }
            if (episodeNumber != -1) {
                append(", ")
                append(episodeNumber)
            }
            if (name != "") {
                append(", ")
                append(name)
            }
            append(")")
        }
    }
}
