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
import tv.solvinia.mol3.quaveBex.QuaveBexManager.QuaveBexData
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class VodHistoryChannel {

    data class CachedPocket(
        val serverId: Int,
        val streamType: Int,
        val categoryId: String
    )

    companion object Manager : QuaveBexManager.PreviewUtils() {
        private const val channelName = "VodHistoryChannel"
        private const val channelId = "vod.history"
        /**
         * Shared by every sync call. getOrPut treats a stored null as absent, so a category whose
         * lookup returned null is queried again on the next sync.
         */
        private val channelCache = hashMapOf<CachedPocket, VodGroupEntity?>()

        @SuppressLint("RestrictedApi")
        override fun sync(dataProviderBundle: Any?) {
            AppHelpers.logDebug(channelName, "VodHistoryChannel.sync")

            // Looked up before the coroutine starts; synced.first is the id used later both to
            // publish and to delete the channel.
            val synced = QuaveBexManager.ChannelOps.findChannel(channelId, null)
            // With no application context, nothing is scheduled and the channel is left as it is.
            QuaveBexManager.appContext?.let { ctx ->
                QuaveBexManager.scope.launch {
                    val histories = getChannelIds(includeXtream = false)
                    val list = arrayListOf<PreviewProgramData>()
                    val favoriteIds = loadFavoriteIds()

                    // Content is cached per server, stream type and category
                    val filteredHistories = histories.filter { history ->
                        val key = CachedPocket(
                            serverId = history.serverId,
                            streamType = history.streamType,
                            categoryId = history.categoryId
                        )
                        val content =
                            channelCache.getOrPut(key) { MolProvider.getVodDb().getVodContentStore().getContent(history.serverId, history.streamType, history.categoryId) }
                        val enabled =
                            MolProvider.getServerPlaylistStore().isEnableServer(history.serverId)
                        // A history entry is kept only if its content is not active, it is not
                        // marked adult, its category is not a favourite, and its server is
                        // enabled.
                        !DataMappers.isActive(content) && history.adult != 1 && history.categoryId !in favoriteIds && enabled
                    }
                    filteredHistories.forEach { history ->
                        val intent = Intent(ctx, SchemeLinkActivity::class.java)
                        val identifier = StreamIdentifier.Builder(
                            sourceType = SourceType.fromName(history.protocol),
                            serverId = history.serverId,
                            streamType = when (history.streamType) {
                                // Stream type codes 0 to 4 map one to one; any other value becomes
                                // ContentType2.Default.
                                0 -> ContentType2.Type0
                                1 -> ContentType2.Type1
                                2 -> ContentType2.Type2
                                3 -> ContentType2.Type3
                                4 -> ContentType2.Type4
                                else -> ContentType2.Default
                            },
                            categoryId = history.categoryId,
                            streamId = history.streamId,
                            seasonId = history.seasonId,
                            episodeId = history.episodeId
                        ).build().toUriString()
                        // The same URI string goes into the intent extra, the episode title and
                        // intentUri, so all three identify the same stream.
                        val intentUri = identifier
                        intent.putExtra("channel_type", 1)
                        intent.putExtra("vod_unique_id", intentUri)
                        list.add(
                            PreviewProgramData(
                                title = history.vodName,
                                episodeTitle = intentUri,
                                posterArtUri = history.poster?.let { Uri.parse(it) } ?: Uri.EMPTY,
                                description = history.description,
                                type = 4,
                                categoryName = history.genres,
                                durationMs = history.duration * 60 * 1000,
                                intent = intent,
                                intentUri = intentUri,
                                contentRating = mapRating(history.rating) ?: "",
                                releaseDate = history.year
                            )
                        )
                    }

                    val channelData = QuaveBexData(
                        channelId = synced.first,
                        channelTitle = getResources(ctx).getString(R.string.vod_history),
                        programs = list,
                        type = 1
                    )

                    // With nothing to show, the channel is deleted rather than published with no
                    // programs.
                    if (list.isEmpty()) {
                        QuaveBexManager.ChannelOps.deleteChannel(synced.first)
                    } else {
                        QuaveBexManager.ChannelOps.publishChannel(channelData, true, null)
                    }
                }
            }
        }
    }
}
