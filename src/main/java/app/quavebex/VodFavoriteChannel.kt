/*
 * Builds the favorite-VOD row for QuaveBexManager from the entries returned by
 * IconUtils.contentByType(false). sync launches on QuaveBexManager.scope and drops entries whose
 * category is hidden or whose server is disabled. While mapping, it skips adult entries and turns
 * the rest into PreviewProgramData keyed by a stream-identifier URI. The finished list replaces
 * the channel through upsert, or the channel and its programs are deleted when the list is empty.
 * Nothing runs when appContext is null.
 */
package app.quavebex

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import app.content.ContentType2 as ContentType
import app.content.SourceType
import app.filter.StreamIdentifier.StreamIdentifierBuilder
import app.screen.Logger2
import kotlinx.coroutines.launch
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.IconUtils
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class VodFavoriteChannel {
    companion object VodFavoriteManager : QuaveBexManager.PreviewUtils() {
        private val TAG = "VodFavoriteChannel"
        val CHANNEL_ID = "vod.fav"

        @SuppressLint("RestrictedApi")
        override fun sync(arg: Any?) {
            QuaveBexManager.appContext?.let { context ->
                QuaveBexManager.scope.launch {
                    // Unlike the history row, the channel name is resolved inside the coroutine,
                    // after the context check has passed.
                    val (channelName, _) = QuaveBexManager.createChannelId(CHANNEL_ID, null)
                    val previewProducts = arrayListOf<QuaveBexManager.PreviewProgramData>()
                    val favoriteData = IconUtils.contentByType(false)

                    val deniedTypes = IconUtils.hiddenVodGroupIds()
                    // The lambda parameter shadows the outer favoriteData list, so inside the
                    // filter that name refers to a single entry.
                    val list = favoriteData.filter { favoriteData ->

                        val enabled =
                            MolProvider.serverPlaylistStore.isEnableServer(favoriteData.serverId)
                        // Writes one log line per favorite, with its server id and enabled state,
                        // before the keep-or-drop decision.
                        Logger2.logInfo(TAG, "sync serverId:${favoriteData.serverId} - enable:${enabled}")

                        !deniedTypes.contains(favoriteData.categoryId) && enabled
                    }

                    // The adult test is applied here, not in the filter. An adult value of zero or
                    // below is kept and any positive value is skipped, which is broader than the
                    // history row's test for exactly 1.
                    list.forEachIndexed { _, favorite ->
                        if (favorite.adult <= 0) {
                            val intent = Intent(context, SchemeLinkActivity::class.java)
                            intent.putExtra("channel_type", 3)
                            val sourceType = SourceType.fromName(favorite.protocol)
                            val serverId = favorite.serverId
                            // Same numeric mapping as the history row: 0 to 4 select a known
                            // content type, anything else gives UnknownContent.
                            val contentType = when(favorite.streamType) {
                                0 -> ContentType.MovieContent.instance
                                1 -> ContentType.EmptyContent2.instance
                                2 -> ContentType.CatchupContent.instance
                                3 -> ContentType.RecordingContent.instance
                                4 -> ContentType.LiveContent.instance
                                else -> ContentType.UnknownContent.instance
                            }
                            val categoryId = favorite.categoryId
                            val streamId = favorite.streamId
                            // Only source, server, category, content type and stream id go into
                            // the identifier, with no season or episode. One URI therefore stands
                            // for the whole title and serves as id, external id and the
                            // vod_unique_id extra.
                            val streamIdentifier = StreamIdentifierBuilder(
                                sourceType, serverId = serverId, categoryId = categoryId, streamType = contentType,
                                streamId = streamId
                            )
                            val uriString = streamIdentifier.build().toUriString()

                            intent.putExtra("vod_unique_id", uriString)

                            // Duration minutes become milliseconds, for example 90 gives 90 * 60 *
                            // 1000 = 5,400,000. A null converted rating becomes an empty string.
                            val channelData = QuaveBexManager.PreviewProgramData(
                                id = uriString,
                                title = favorite.vodName,
                                externalId = uriString,
                                description = favorite.description,
                                posterArtUri = favorite.poster?.toUri() ?: Uri.EMPTY,
                                programType = 4,
                                actionIntent = intent,
                                duration = (favorite.duration * 60 * 1000),
                                genre = favorite.genres,
                                rating = IconUtils.convertRating(favorite.rating) ?: "",
                                releaseDate = favorite.year,
                            )
                            previewProducts.add(channelData)
                        }
                    }

                    val channelData = QuaveBexManager.QuaveBexData(
                        id = channelName,
                        title = IconUtils.localizedResources(context).getString(R.string.favorite_vod),
                        programs = previewProducts,
                        channelType = 3,
                    )

                    // When every favorite was filtered or skipped, the channel is deleted rather
                    // than upserted with an empty program list.
                    if (previewProducts.isEmpty()) {
                        QuaveBexManager.deleteChannelNPrograms(channelName)
                    } else {
                        QuaveBexManager.upsert(channelData, true)
                    }
                }
            }
        }
    }
}
