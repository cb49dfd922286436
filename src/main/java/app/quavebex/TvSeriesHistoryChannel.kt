/*
 * Builds the series watch-history row for QuaveBexManager from the entries returned by
 * IconUtils.groupsByType(true). sync resolves the channel name, then works on
 * QuaveBexManager.scope. It filters the entries and turns each one that is kept into a
 * PreviewProgramData. That program's id, external id and intent extra all share one
 * stream-identifier URI. The channel is then upserted with those programs, or deleted when none
 * remain. Group lookups go through CACHE, keyed by CachedPocket, so a repeated server, type and
 * category triple is not queried again. Nothing runs when appContext is null.
 */
package app.quavebex

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import app.content.ContentType2 as ContentType
import app.content.SourceType
import app.filter.StreamIdentifier.StreamIdentifierBuilder
import app.mapper.DataMappers
import app.vod2.VodGroupEntity
import kotlinx.coroutines.launch
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.IconUtils
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class TvSeriesHistoryChannel {
    companion object TvSeriesHistoryManager : QuaveBexManager.PreviewUtils() {
        val CHANNEL_ID = "tvseries.history"

        @SuppressLint("RestrictedApi")
        override fun sync(arg: Any?) {
            // The name is resolved before the coroutine starts, and only the first part of the
            // returned pair is used, both as the channel id and for deletion.
            val (channelName, _) = QuaveBexManager.createChannelId(CHANNEL_ID, null)
            QuaveBexManager.appContext?.let { context ->
                QuaveBexManager.scope.launch {
                    val data = IconUtils.groupsByType(true)
                    val previewProducts = arrayListOf<QuaveBexManager.PreviewProgramData>()
                    val deniedTypes = IconUtils.hiddenVodGroupIds()
                    val list = data.filter { history ->
                        val pocket = CachedPocket(
                            serverId = history.serverId,
                            streamType = history.streamType,
                            categoryId = history.categoryId,
                        )
                        // Kotlin's getOrPut treats a stored null as absent, so a category with no
                        // group row is queried again for every entry and every sync; only groups
                        // that were found are reused.
                        val vodGroup = CACHE.getOrPut(pocket) {
                            MolProvider.getVodDb().vodGroupDao().findGroup(
                                serverId = history.serverId,
                                vodType = history.streamType,
                                groupId = history.categoryId,
                            )
                        }

                        val enabled = MolProvider.serverPlaylistStore.isEnableServer(history.serverId)

                        val isVodActive = DataMappers.isActive(vodGroup)
                        // An entry is kept only if DataMappers.isActive reports its group as not
                        // active, its adult flag is not 1, its category is not in the hidden set
                        // and its server is enabled.
                        !isVodActive && history.adult != 1 && !deniedTypes.contains(history.categoryId) && enabled
                    }
                    list.forEach { history ->
                        val intent = Intent(context, SchemeLinkActivity::class.java)
                        val sourceType = SourceType.fromName(history.protocol)
                        val serverId = history.serverId
                        // Maps the stored numeric stream type onto a content type: 0 movie, 1
                        // EmptyContent2, 2 catch-up, 3 recording, 4 live; any other value becomes
                        // UnknownContent instead of failing.
                        val contentType = when(history.streamType) {
                            0 -> ContentType.MovieContent.instance
                            1 -> ContentType.EmptyContent2.instance
                            2 -> ContentType.CatchupContent.instance
                            3 -> ContentType.RecordingContent.instance
                            4 -> ContentType.LiveContent.instance
                            else -> ContentType.UnknownContent.instance
                        }
                        val categoryId = history.categoryId
                        val streamId = history.streamId
                        val seasonId = history.seasonId
                        val episodeId = history.episodeId
                        // Season and episode ids are included here, so two episodes of the same
                        // series get distinct URIs and therefore distinct program ids.
                        val streamIdentifier = StreamIdentifierBuilder(
                            sourceType, serverId = serverId, categoryId = categoryId, streamType = contentType,
                            streamId = streamId, seasonId = seasonId, episodeId = episodeId
                        )

                        // The same URI string is the program id, the external id and the
                        // vod_unique_id extra, so the launched SchemeLinkActivity gets the key the
                        // row uses for this program.
                        val uriString = streamIdentifier.build().toUriString()
                        intent.putExtra("channel_type", 2)
                        intent.putExtra("vod_unique_id", uriString)

                        // The duration is treated as minutes and converted to milliseconds, for
                        // example 45 becomes 45 * 60 * 1000 = 2,700,000. A null from convertRating
                        // becomes an empty rating string.
                        val channelData = QuaveBexManager.PreviewProgramData(
                            id = uriString,
                            title = history.vodName,
                            externalId = uriString,
                            description = history.description,
                            posterArtUri = history.poster?.toUri() ?: Uri.EMPTY,
                            programType = 4,
                            actionIntent = intent,
                            duration = (history.duration * 60 * 1000),
                            genre = history.genres,
                            rating = IconUtils.convertRating(history.rating) ?: "",
                            releaseDate = history.year,
                        )
                        previewProducts.add(channelData)
                    }

                    val channelData = QuaveBexManager.QuaveBexData(
                        id = channelName,
                        title = IconUtils.localizedResources(context).getString(R.string.tv_series_history),
                        programs = previewProducts,
                        channelType = 2,
                    )
                    // An empty program list removes the channel and its programs instead of
                    // upserting a row with nothing in it.
                    if (previewProducts.isEmpty()) {
                        QuaveBexManager.deleteChannelNPrograms(channelName)
                    } else {
                        QuaveBexManager.upsert(channelData, true)
                    }
                }
            }
        }

        // Vod group looked up per server, stream type and category
        val CACHE = hashMapOf<CachedPocket, VodGroupEntity?>()
    }

    /**
     * Key for CACHE; as a data class its equals and hashCode cover all three fields, so lookups
     * match by value, not by instance.
     */
    data class CachedPocket(
        val serverId: Int,
        val streamType: Int,
        val categoryId: String,
    )
}
