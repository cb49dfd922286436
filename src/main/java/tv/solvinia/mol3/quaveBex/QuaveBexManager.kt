/*
 * Keeps the app's home-screen preview channels in step with its data. The companion holds the
 * application context, a lazily built channel helper and a coroutine scope; upsert starts one
 * background job per channel id, and the query and delete methods act on channel and program rows
 * through the content resolver. PreviewProgramData and QuaveBexData carry the values a channel and
 * its programs are written with. appContext must be set before the companion is first used: the
 * helper, the package name and the startup deletion of history channels all read it then, and
 * without it most calls do nothing. IconUtils adds locale-aware resources, rating conversion and
 * VOD database lookups.
 */
package tv.solvinia.mol3.quaveBex

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.LocaleList

import androidx.annotation.Keep

import channel.preview.QuaveBexHelper
import app.content.ContentType2 as ContentType
import log.Logger
import app.quavebex.ActionIntentSetter
import app.quavebex.LiveFavoriteChannel
import app.quavebex.LiveHistoryChannel
import app.quavebex.TvSeriesFavoriteChannel
import app.quavebex.TvSeriesHistoryChannel
import app.quavebex.VodFavoriteChannel
import app.quavebex.VodHistoryChannel
import app.di.StringUtils
import app.util.AppHelpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity

import kotlin.math.floor

@SuppressLint("RestrictedApi")
class QuaveBexManager {

    /**
     * One preview program's values, which copyToBuilder writes into a program builder.
     */
    @Keep
    data class PreviewProgramData(
        val id: String,
        var contentUri: Uri? = null,
        var title: String?,
        val externalId: String,
        val programType: Int = 0,
        val description: String? = null,
        val posterArtUri: Uri? = null,
        var startTime: Long? = null,
        var endTime: Long? = null,
        val auther: String? = null,
        val logoUri: Uri? = null,
        var artAspectRatio: Int = 0,
        var actionIntent: Intent? = null,
        var duration: Int? = null,
        var genre: String? = null,
        var rating: String? = null,
        var releaseDate: String? = null,
        var groupUid: String? = null,
        var seasonNumber: Int? = null,
        var seasonTitle: String? = null,
        var episodeNumber: Int? = null,
        var episodeTitle: String? = null,
        var other: Any? = null
    ) {
        init {
            // A null title becomes an empty string, so copyToBuilder never writes a null title.
            title = title ?: ""
        }

        // Writes the program's values straight into the builder's ContentValues
        fun <T : u1.ProgramValues.Builder<*>> copyToBuilder(builder: T) {
            // Optional fields are put only when non-null, so a missing value leaves whatever the
            // builder already held under that key.
            with(builder.values) {
                // The id is stored as content_id; externalId, logoUri, groupUid and other are not
                // written here.
                put("content_id", id)
                put("title", title)
                put("type", programType)
                auther?.let {
                    put("author", it)
                }
                description?.let {
                    put("short_description", it)
                }
                startTime?.let { st ->
                    put("start_time_utc_millis", st.toLong())
                }
                endTime?.let { em ->
                    put("end_time_utc_millis", em.toLong())
                }
                // Unlike the optional fields, this is put even when contentUri is null, storing a
                // null under the key.
                put("preview_video_uri", contentUri?.toString())
                posterArtUri?.let {
                    put("poster_art_uri", it.toString())
                }
                rating?.let {
                    put("review_rating", it)
                }
                // The rating style is always 0, whatever rating holds.
                put("review_rating_style", 0)
                genre?.let {
                    put("genre", it)
                }
                duration?.let {
                    // duration is taken as milliseconds.
                    put("duration_millis", it)
                }
                put("poster_art_aspect_ratio", artAspectRatio)
                releaseDate?.let {
                    put("release_date", it)
                }
                seasonNumber?.let {
                    // Season and episode numbers are stored as display strings, e.g. 3 becomes
                    // "3".
                    put("season_display_number", it.toString())
                }
                seasonTitle?.let {
                    put("season_title", it)
                }
                episodeNumber?.let {
                    put("episode_display_number", it.toString())
                }
                episodeTitle?.let {
                    put("episode_title", it)
                }
            }
        }
    }

    /**
     * A plain VOD item; posterArtUri stays a string here, unlike PreviewProgramData.
     */
    @Keep
    data class VodProgram(
        val id: String,
        val title: String? = null,
        val description: String? = null,
        val posterArtUri: String? = null,
        val rating: String? = null,
        val duration: Int? = null,
        val genres: String? = null,
    ) {
        /**
         * Lists every field in order, quoting only the id.
         */
        override fun toString(): String {
            return "VodProgram(id='$id', title=$title, description=$description, posterArtUri=$posterArtUri, " +
                    "rating=$rating, duration=$duration, genres=$genres)"
        }
    }

    /**
     * One channel to upsert: id keys the job map and is passed to isToUpdate; programs may be
     * empty only when upsert is called with skipIfEmpty false.
     */
    @Keep
    data class QuaveBexData(
        val id: String,
        var title: String,
        var appUri: Uri? = null,
        var programs: List<PreviewProgramData>,
        var channelType: Int? = null
    )

    companion object {
        /**
         * While true, upsert returns without starting any job.
         */
        var disabled = false
        /**
         * Shared by every operation here; while null, upsert, queries and deletes do nothing and
         * createChannelId writes "null" as the package part.
         */
        var appContext: Context? = null

        /** The application context; the same value as appContext. */
        var context: Context?
            get() = appContext
            set(value) {
                appContext = value
            }

        var isLowRamDevice = false

        const val TAG = "QuaveBexManager"
        /**
         * SupervisorJob keeps one failing channel job from cancelling the scope and the other
         * jobs.
         */
        val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        // Internal ids of channels that are removed on start
        private val historyPackages = listOf("tv.solvinia.mol3.tvseries.history", "tv.solvinia.mol3.live.history")

        /**
         * Read once from appContext on first use and then cached, so a null read before the
         * context is set stays null.
         */
        val packageName by lazy(PackageNameProvider)

        /**
         * Gives the delegated property's getter a JVM name that does not clash with the public
         * getHelper().
         */
        @get:JvmName("helperInstance")
        private val helper by lazy(HelperFactory)

        /**
         * Channel id to its running upsert job; upsert only starts a job when the id has no entry.
         */
        private val jobs = mutableMapOf<String, Job>()

        /** Running upsert jobs by channel id; a job removes its own entry when it ends. */
        val pendingJobs: MutableMap<String, Job>
            get() = jobs

        /**
         * Runs once, when the companion is first initialised, and deletes the listed history
         * channels with their programs on a background thread.
         */
        init {
            scope.launch {
                historyPackages.forEach { historyPackage ->
                    deleteChannelNPrograms(historyPackage)
                }
            }
        }

        data class CustomQuaveBex(
            val id: Int,
            val type: String,
            val displayName: String,
            val internalId: String
        )

        /**
         * Starts a background upsert only when all of these hold: programs are non-empty (or
         * skipIfEmpty is false), not disabled, appContext is set, isToUpdate allows the id, and no
         * job for the id is registered.
         */
        fun upsert(channelData: QuaveBexData, clear: Boolean = true, skipIfEmpty: Boolean = true, isToUpdate: ((String) -> Boolean)? = null, action: ActionIntentSetter? = null) {
            AppHelpers.logDebug(TAG, "upsert >> ${channelData.title}")
            if (skipIfEmpty && channelData.programs.size < 1) {
                return
            }
            if(!disabled) {
                appContext?.let { context ->

                    val toUpdate = isToUpdate?.invoke(channelData.id) ?: true

                    if (toUpdate) {
                        // Only one running upsert per channel
                        if (jobs[channelData.id] == null) {
                            val job = scope.launch { upsertChannelJob(channelData, context, clear, action) }
                            jobs[channelData.id] = job
                        }
                    }
                }
            }
        }

        /**
         * For "vod.favorite" with internalId 3 under package "tv.solvinia.mol3", this gives
         * ("tv.solvinia.mol3.vod.favorite.3", "vod.favorite"); an empty name yields "unknown" as
         * the second value.
         */
        fun createChannelId(channelName: String, internalId: Int?): Pair<String, String> {
            // With a null internalId no numeric suffix is added, e.g.
            // "tv.solvinia.mol3.vod.favorite".
            val id = StringBuilder()
            id.append("${appContext?.packageName}.$channelName")
            internalId?.let {
                id.append(".$it")
            }

            return Pair(id.toString(), channelName.ifEmpty{"unknown"})
        }

        /**
         * channelHelper, getQuaveBexHelper and getHelper all return the same lazily built
         * instance.
         */
        val channelHelper: QuaveBexHelper
            get() = helper

        fun getQuaveBexHelper(): QuaveBexHelper = helper

        fun getHelper(): QuaveBexHelper = helper

        /**
         * Clears the history channels' in-memory caches.
         */
        fun resetChannelCaches() {
            VodHistoryChannel.channelCache.clear()
            TvSeriesHistoryChannel.CACHE.clear()
        }

        /**
         * Looks up the provider row id of the channel with this internal id; gives null without a
         * context, without a cursor, without a matching row, or on IllegalArgumentException.
         */
        fun queryChannelId(internalId: String): String? {
            var channelId: String? = null

            appContext?.let {  context ->
                val selection = "internal_provider_id=? AND package_name=?"
                // Filtering by package name keeps the lookup to this app's channels.
                val selectionArgs = arrayOf(internalId, "$packageName")
                try {
                    context.contentResolver.query(channelHelper.channelUri, null, selection, selectionArgs, null)?.let { cursor ->
                        if (cursor.moveToFirst()) {
                            val id = cursor.getString(cursor.getColumnIndex("_id"))
                            channelId = id
                        }
                        cursor.close()
                    }
                } catch (e: IllegalArgumentException) {
                    Logger.logError(TAG, "$e")
                }
            }
            return channelId
        }

        fun clearPrograms(channelId: String) = deleteProgramsForChannel(channelId)

        /**
         * Removes all preview programs of the channel; any failure is logged and swallowed, and
         * without a context nothing happens.
         */
        fun deleteProgramsForChannel(channelId: String) {
            val cr = channelHelper
            val selection = "channel_id=?"
            val context = appContext
            if (context != null) {
                try {
                    val ret = context.contentResolver.delete(cr.previewProgramUri, selection, arrayOf(channelId))
                    AppHelpers.logDebug("AbstractQuaveBexHelper", "DELETE $ret rows $channelId")
                } catch (e: Exception) {
                    AppHelpers.logDebug("AbstractQuaveBexHelper", "delete programs error ${e}")
                }
            }
        }

        /**
         * Programs are deleted before their channel; the row id from queryChannelId is parsed as a
         * Long for deleteChannel.
         */
        suspend fun deleteChannelNPrograms(historyPackage: String) {
            AppHelpers.logDebug(TAG, "deleteChannelNPrograms internalId >> $historyPackage")
            queryChannelId(historyPackage)?.let { res: String ->
                Logger.logError(TAG, "deleteChannelNPrograms >> $historyPackage >> $res")
                deleteProgramsForChannel(res)
                res.toLong().let { id ->
                    AppHelpers.logDebug(TAG, "clearChannel >> $id")
                    channelHelper.deleteChannel(id)
                }
            }
        }

        /** Rebuilds every home-screen channel: each channel's manager syncs it anew. */
        fun refreshChannels() {
            // Each channel manager rebuilds its channel in turn, each given a null argument.
            LiveHistoryChannel.sync(null)
            LiveFavoriteChannel.sync(null)
            VodHistoryChannel.sync(null)
            VodFavoriteChannel.sync(null)
            TvSeriesHistoryChannel.sync(null)
            TvSeriesFavoriteChannel.sync(null)
        }

        fun refresh() = refreshChannels()

        fun getChannelType(type: Int): ChannelType = toChannelType(type)

        /**
         * Throws NoSuchElementException for a value no type has, unlike ChannelOps.fromType, which
         * falls back to NONE.
         */
        fun toChannelType(type: Int): ChannelType {
            return ChannelType.values().first { it.value == type }
        }
    }

    /**
     * The kinds of home-screen channel; value is the "channel_type" extra that each channel's
     * program intents carry, and NONE stands for an intent without one.
     */
    enum class ChannelType(val value: Int) {
        /**
         * Declaration order matters, since fromType uses ordinals: type 3 gives VOD_FAVORITE,
         * ordinal 4, so 5; an unknown 9 gives NONE, so 1.
         */
        NONE(-1),
        LIVE_HISTORY(0),
        VOD_HISTORY(1),
        TV_SERIES_HISTORY(2),
        VOD_FAVORITE(3),
        TV_SERIES_FAVORITE(4),
        LIVE_FAVORITE(5)
    }

    /** Base of each home-screen channel's manager: sync rebuilds that channel from the current data. */
    abstract class PreviewUtils {
        /**
         * Implementations receive null from refreshChannels.
         */
        abstract fun sync(arg: Any?)
    }

    /** Operations on the app's home-screen channels as a whole. */
    object ChannelOps {
        /**
         * The channel type of a "channel_type" value as its ordinal plus one, the code that
         * MathUtil.ordinal turns back into the ordinal; values of no type give NONE.
         */
        fun fromType(type: Int): Int =
            (ChannelType.values().firstOrNull { it.value == type } ?: ChannelType.NONE).ordinal + 1

        /** Rebuilds every home-screen channel from the current data. */
        fun refresh() = refreshChannels()

        /** Same as refresh; called when a server was switched on or off. */
        fun requestUpdate() = refreshChannels()
    }

    /**
     * Helpers for localized resources, rating text and VOD database lookups used by the channels.
     */
    object IconUtils {

        /**
         * Works on a copy of the configuration, so the context's own resources keep their locale.
         */
        fun localizedResources(context: Context): Resources {
            val resources = context.resources
            val config = Configuration(resources.configuration)
            val locale = android.support.v4.media.session.LocaleAndLogHelpers.requireCurrentLocale(context, "getInstance().getCurrentLocale(context)")
            // The returned resources use only the app's current locale, with no fallback list.
            config.setLocales(LocaleList(locale))
            return context.createConfigurationContext(config).resources
        }

        /**
         * Turns a rating string into a halved score floored to one decimal, or null on null, blank
         * or unparseable input.
         */
        fun convertRating(value: String?): String? {
            try {
                var rating: String? = null

                value?.let { origin ->
                    val cleaned = origin.replace("[,]".toRegex(), ".").replace("[^0-9.]".toRegex(), "")
                    if (StringUtils.isNotBlank(cleaned)) {
                        // Halve the score and cut it down to one decimal place
                        val rt = cleaned.toFloat() * 0.5
                        rating = (floor(rt * 10) / 10).toString()
                    }
                }
                return rating
            } catch (e: NumberFormatException) {
                Logger.logInfo(TAG, "wrong rating string: " + value + " reason: " + e.message)
            }
            return null
        }

        /**
         * The stored VOD favourites: EmptyContent (series) rows when isFavorites is set, else
         * MovieContent rows.
         */
        fun contentByType(isFavorites: Boolean) =
            if (isFavorites) {
                // Both branches ask the favourites table by a content type code; only the code
                // differs.
                MolProvider.getVodDb().favoriteDao().findByServerId(ContentType.EmptyContent2.typeCode())
            } else {
                MolProvider.getVodDb().favoriteDao().findByServerId(ContentType.MovieContent.typeCode())
            }

        /**
         * Gives the VOD group ids marked hidden; only a hidden value of exactly 1 counts.
         */
        fun hiddenVodGroupIds(): List<String> {
            return MolProvider.getVodDb().optGroupDao().getAll().filter { entity: VodOptGroupEntity ->
                entity.hidden == 1
            }.map { optGroup ->
                optGroup.vodGroupId
            }
        }

        /**
         * The VOD watch history, with the same type mapping as contentByType.
         */
        fun groupsByType(isFavorites: Boolean) =
            if (isFavorites) {
                // The history table is asked for recent entries by the same type codes as
                // contentByType.
                MolProvider.getVodDb().historyDao().findRecentByVodType(ContentType.EmptyContent2.typeCode())
            } else {
                MolProvider.getVodDb().historyDao().findRecentByVodType(ContentType.MovieContent.typeCode())
            }
    }
}
