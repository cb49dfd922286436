/*
 * Each method forwards to the top-level function of the same name, imported under an alias ending
 * in "Of". Without the aliases, a call inside the object would resolve to the member itself and
 * recurse. @JvmStatic lets Java call them as static methods on DataMappers. Extension functions
 * get their receiver from the first parameter.
 */
package app.mapper

import app.content.SourceType
import app.net.error.ApiError
import app.stalker.paging.VodSortKey
import app.vod2.VodGroupEntity
import channel.group.Group
import football.Match
import football.MatchesRankingMatch
import football.StatsGroup
import org.json.JSONObject
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.sports.SportsType
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Person
import app.mapper.detectContentType as detectContentTypeOf
import app.mapper.favoriteToContent as favoriteToContentOf
import app.mapper.formatAddedDate as formatAddedDateOf
import app.mapper.getDetailDescription as detailDescriptionOf
import app.mapper.getEntityIntValue as entityIntValueOf
import app.mapper.getFavSortOption as favSortOptionOf
import app.mapper.getTmdbIdValue as tmdbIdValueOf
import app.mapper.historyToContent as historyToContentOf
import app.mapper.historyToHistory as historyToHistoryOf
import app.mapper.isActive as isActiveOf
import app.mapper.parseGroup as parseGroupOf
import app.mapper.parseMatch as parseMatchOf
import app.mapper.parsePersons as parsePersonsOf
import app.mapper.parseStage as parseStageOf
import app.mapper.sortChannels as sortChannelsOf
import app.mapper.sortGroup as sortGroupOf
import app.mapper.sortWithFavoritesFirst as sortWithFavoritesFirstOf
import app.mapper.toStreamException as toStreamExceptionOf

/**
 * The mappers of DataMappers.kt, called with the receiver as the first argument.
 */
object DataMappers {
    /**
     * These JSON parsers take the org.json objects as given.
     */
    @JvmStatic
    fun parseMatch(sportsType: SportsType, jsonMatch: JSONObject): Match = parseMatchOf(sportsType, jsonMatch)

    @JvmStatic
    fun parseStage(sportsType: SportsType, stage: JSONObject): MatchesRankingMatch = parseStageOf(sportsType, stage)

    @JvmStatic
    fun parseGroup(gr: JSONObject): StatsGroup = parseGroupOf(gr)

    @JvmStatic
    fun parsePersons(input: String): List<Person> = parsePersonsOf(input)

    /**
     * The API error becomes the receiver of its extension.
     */
    @JvmStatic
    fun toStreamException(error: ApiError): StreamException = error.toStreamExceptionOf()

    /**
     * The return type follows whatever sortGroupOf returns.
     */
    @JvmStatic
    fun sortGroup(sortOption: Int, group: Group) = sortGroupOf(sortOption, group)

    /** Returns a sorted copy; the given list keeps its order. */
    @JvmStatic
    fun sortChannels(sortOption: Int, channelList: List<Channel>): ArrayList<Channel> =
        sortChannelsOf(sortOption, ArrayList(channelList))

    /**
     * getChannel lets elements of any type be ordered by the channel each one holds.
     */
    @JvmStatic
    fun <T> sortWithFavoritesFirst(list: ArrayList<T>, getChannel: (T) -> Channel) =
        sortWithFavoritesFirstOf(list, getChannel)

    /**
     * isLive becomes the receiver of the extension.
     */
    @JvmStatic
    fun getFavSortOption(isLive: Boolean): Int = isLive.favSortOptionOf()

    /**
     * Maps true to 1 and false to 0; for example, toInt(true) is 1.
     */
    @JvmStatic
    fun toInt(value: Boolean): Int = if (value) 1 else 0

    /**
     * Takes a null entity because the extension it calls has a nullable receiver.
     */
    @JvmStatic
    fun isActive(entity: VodGroupEntity?): Boolean = entity.isActiveOf()

    /**
     * The non-null form; sortSpecOf below takes a nullable entity but asserts it.
     */
    @JvmStatic
    fun detectContentType(entity: VodContentEntity): VodSortKey = entity.detectContentTypeOf()

    /** The sort key kind of [entity]; a null entity is not accepted. */
    @JvmStatic
    fun sortSpecOf(entity: VodContentEntity?): VodSortKey = entity!!.detectContentTypeOf()

    @JvmStatic
    fun favoriteToContent(entity: VodFavoriteEntity): VodContentEntity = entity.favoriteToContentOf()

    /**
     * Converts a history row into a content entity; historyToHistory instead builds a stream
     * History.
     */
    @JvmStatic
    fun historyToContent(entity: VodHistoryEntity): VodContentEntity = entity.historyToContentOf()

    /**
     * The TV flag is passed on unchanged beside the entity.
     */
    @JvmStatic
    fun historyToHistory(entity: VodHistoryEntity, isTVChannel: Boolean): History =
        entity.historyToHistoryOf(isTVChannel)

    @JvmStatic
    fun formatAddedDate(entity: VodContentEntity?, sourceType: SourceType): String =
        entity.formatAddedDateOf(sourceType)

    /**
     * Like isActive, this takes a null entity because the extension's receiver is nullable.
     */
    @JvmStatic
    fun getEntityIntValue(entity: VodContentEntity?): Int = entity.entityIntValueOf()

    /**
     * The detail may be null here, unlike in getDetailDescription below.
     */
    @JvmStatic
    fun getTmdbIdValue(detail: XtcDetail?): Int = detail.tmdbIdValueOf()

    @JvmStatic
    fun getDetailDescription(detail: XtcDetail): String = detail.detailDescriptionOf()
}
