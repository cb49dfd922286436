/*
 * Builds a home-screen preview channel of watched VOD items. sync reads the watch-history groups,
 * drops entries that fail several checks, and turns each remaining one into a preview program
 * whose click intent opens SchemeLinkActivity with a stream URI. It then either upserts the
 * channel or deletes it when nothing is left. The work runs in a coroutine on
 * QuaveBexManager.scope, so sync returns before any channel change is made. Group lookups are
 * memoized in channelCache, a map shared by every sync call.
 */
package app.quavebex

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import app.content.ContentType2
import app.content.SourceType
import app.filter.StreamIdentifier
import app.mapper.DataMappers
import app.util.AppHelpers
import app.vod2.VodGroupEntity
import kotlinx.coroutines.launch
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.IconUtils
import tv.solvinia.mol3.quaveBex.QuaveBexManager.QuaveBexData
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class VodHistoryChannel {

    /**
     * Key for channelCache. As a data class, two keys are equal when all three fields match, so
     * histories from the same server, stream type and category share one lookup.
     */
    data class CachedPocket(
        val serverId: Int,
        val streamType: Int,
        val categoryId: String
    )

    companion object Manager : QuaveBexManager.PreviewUtils() {
        private const val channelName = "VodHistoryChannel"
        private const val channelId = "vod.history"
        /**
         * Lives in the companion, so lookups made in one sync are reused by later syncs. A null
         * result is stored, but getOrPut treats it as absent and queries the DAO again next time.
         */
        val channelCache = hashMapOf<CachedPocket, VodGroupEntity?>()

        @SuppressLint("RestrictedApi")
        override fun sync(dataProviderBundle: Any?) {
            AppHelpers.logDebug(channelName, "VodHistoryChannel.sync")

            // The first element of the returned pair is used below as the channel id for both
            // upsert and delete.
            val synced = QuaveBexManager.createChannelId(channelId, null)
            // If no application context is set, no programs are built and the channel is left as
            // it is.
            QuaveBexManager.appContext?.let { ctx ->
                QuaveBexManager.scope.launch {
                    val histories = IconUtils.groupsByType(false)
                    val list = arrayListOf<PreviewProgramData>()
                    val favoriteIds = IconUtils.hiddenVodGroupIds()

                    // Content is cached per server, stream type and category
                    val filteredHistories = histories.filter { history ->
                        val key = CachedPocket(
                            serverId = history.serverId,
                            streamType = history.streamType,
                            categoryId = history.categoryId
                        )
                        val content =
                            channelCache.getOrPut(key) { MolProvider.getVodDb().vodGroupDao().findGroup(history.serverId, history.streamType, history.categoryId) }
                        val enabled =
                            MolProvider.serverPlaylistStore.isEnableServer(history.serverId)
                        // A history is kept only when all four checks pass: the cached group is
                        // not active per DataMappers.isActive, adult is not 1, the category is not
                        // in the set from hiddenVodGroupIds, and the server is enabled.
                        !DataMappers.isActive(content) && history.adult != 1 && history.categoryId !in favoriteIds && enabled
                    }
                    filteredHistories.forEach { history ->
                        val intent = Intent(ctx, SchemeLinkActivity::class.java)
                        val identifier = StreamIdentifier.Builder(
                            protocol = SourceType.fromName(history.protocol),
                            serverId = history.serverId,
                            streamType = when (history.streamType) {
                                // Stream type codes 0 to 4 are those of ContentType2.typeCode; any
                                // other value becomes ContentType2.UnknownContent.
                                0 -> ContentType2.MovieContent
                                1 -> ContentType2.EmptyContent2
                                2 -> ContentType2.CatchupContent
                                3 -> ContentType2.RecordingContent
                                4 -> ContentType2.LiveContent
                                else -> ContentType2.UnknownContent
                            },
                            categoryId = history.categoryId,
                            streamId = history.streamId,
                            seasonId = history.seasonId,
                            episodeId = history.episodeId
                        ).build().toUriString()
                        // The same URI string goes into the intent extra, the program id and the
                        // external id, so all three identify the same stream.
                        val intentUri = identifier
                        // A fixed channel_type of 1 travels with the stream URI extra to
                        // SchemeLinkActivity.
                        intent.putExtra("channel_type", 1)
                        intent.putExtra("vod_unique_id", intentUri)
                        list.add(
                            PreviewProgramData(
                                id = intentUri,
                                title = history.vodName,
                                externalId = intentUri,
                                posterArtUri = history.poster?.let { Uri.parse(it) } ?: Uri.EMPTY,
                                description = history.description,
                                programType = 4,
                                genre = history.genres,
                                duration = history.duration * 60 * 1000,
                                actionIntent = intent,
                                rating = IconUtils.convertRating(history.rating) ?: "",
                                releaseDate = history.year
                            )
                        )
                    }

                    val channelData = QuaveBexData(
                        id = synced.first,
                        title = IconUtils.localizedResources(ctx).getString(R.string.vod_history),
                        programs = list,
                        channelType = 1
                    )

                    // An empty list removes the channel and its programs instead of upserting a
                    // channel with no programs, e.g. when every history was filtered out.
                    if (list.isEmpty()) {
                        QuaveBexManager.deleteChannelNPrograms(synced.first)
                    } else {
                        QuaveBexManager.upsert(channelData, true)
                    }
                }
            }
        }
    }
}
