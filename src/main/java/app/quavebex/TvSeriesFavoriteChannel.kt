/*
 * Rebuilds the favourite TV series preview row. sync captures the app context, returning if it is
 * absent, and launches syncFavorites on the manager's scope. syncFavorites drops favourites in
 * hidden categories or on disabled servers. For each remaining item it builds a programme with a
 * deep-link intent keyed by a stream identifier URI. It then upserts the row, or deletes it when
 * nothing is left.
 */
package app.quavebex

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.content.ContentType2
import app.content.SourceType
import app.filter.StreamIdentifier
import kotlinx.coroutines.launch
import tv.solvinia.mol3.deeplink.SchemeLinkActivity
import tv.solvinia.mol3.quaveBex.QuaveBexManager
import tv.solvinia.mol3.quaveBex.QuaveBexManager.IconUtils
import tv.solvinia.mol3.quaveBex.QuaveBexManager.QuaveBexData
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class TvSeriesFavoriteChannel {
    companion object Manager : QuaveBexManager.PreviewUtils() {
        private val channelId = "tvseries.favorite"

        private suspend fun syncFavorites(context: Context) {
            val pair = QuaveBexManager.createChannelId(channelId, null)

            val programs = arrayListOf<PreviewProgramData>()

            val infos = IconUtils.contentByType(true)
            val blockedCategories = IconUtils.hiddenVodGroupIds()

            // An item is kept only when its category is not hidden and its server is enabled. Both
            // checks must pass.
            val favorites = infos.filter { item ->
                val enableServer = MolProvider.serverPlaylistStore.isEnableServer(item.serverId)
                return@filter !blockedCategories.contains(item.categoryId)
                        && enableServer
            }

            for (info in favorites) {
                val intent = Intent(context, SchemeLinkActivity::class.java)
                // Type 4 is used consistently here, in programType and in the row's channelType.
                intent.putExtra("channel_type", 4)
                intent.putExtra("vod_id", info.streamId)

                val sourceType = SourceType.fromName(info.protocol)

                // Unknown stream type codes map to UnknownContent, the same as -1.
                val contentType = when (info.streamType) {
                    -1 -> ContentType2.UnknownContent
                    0 -> ContentType2.MovieContent
                    1 -> ContentType2.EmptyContent2
                    2 -> ContentType2.CatchupContent
                    3 -> ContentType2.RecordingContent
                    4 -> ContentType2.LiveContent
                    else -> ContentType2.UnknownContent
                }

                // This identifier URI serves as the programme id, the externalId and the
                // vod_unique_id intent extra, so all three always agree.
                val vodUniqueId = StreamIdentifier.Builder(
                    protocol = sourceType,
                    serverId = info.serverId,
                    categoryId = info.categoryId,
                    streamType = contentType,
                    streamId = info.streamId
                ).build().toUriString()

                intent.putExtra("vod_unique_id", vodUniqueId)

                // Duration is converted from minutes to milliseconds, so 45 becomes 2,700,000. A
                // rating that cannot be converted becomes an empty string, and a missing poster
                // becomes Uri.EMPTY.
                val item = PreviewProgramData(
                    id = vodUniqueId,
                    title = info.vodName,
                    externalId = vodUniqueId,
                    description = info.description,
                    posterArtUri = info.poster?.let { Uri.parse(it) } ?: Uri.EMPTY,
                    programType = 4,
                    actionIntent = intent,
                    duration = info.duration * 60 * 1000,
                    genre = info.genres,
                    rating = IconUtils.convertRating(info.rating) ?: "",
                    releaseDate = info.year
                )

                programs.add(item)
            }

            val quaveBex = QuaveBexData(
                id = pair.first,
                title = IconUtils.localizedResources(context).getString(R.string.favorite_tv_series),
                programs = programs,
                channelType = 4,
            )


            // An empty result deletes the row and its programmes instead of upserting an empty
            // row.
            if (programs.isEmpty()) {
                QuaveBexManager.deleteChannelNPrograms(pair.first)
            } else {
                QuaveBexManager.upsert(quaveBex)
            }
        }

        /**
         * Returns at once and does nothing when no app context is available; otherwise the work
         * runs asynchronously.
         */
        @SuppressLint("RestrictedApi")
        override fun sync(extra: Any?) {
            val context: Context = QuaveBexManager.appContext ?: return
            QuaveBexManager.scope.launch {
                syncFavorites(context)
            }
        }
    }
}
