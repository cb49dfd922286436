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
import tv.solvinia.mol3.quaveBex.QuaveBexManager.QuaveBexData
import tv.solvinia.mol3.quaveBex.QuaveBexManager.PreviewProgramData
import tv.solvinia.mol3.real3.R
import tv.solvinia.molprovider.module.db.MolProvider

class TvSeriesFavoriteChannel {
    companion object Manager : QuaveBexManager.PreviewUtils() {
        private val channelId = "tvseries.favorite"

        /**
         * Rebuilds the favourite-series row from stored favourites. An empty result removes the
         * row instead of publishing it empty.
         */
        private suspend fun syncFavorites(context: Context) {
            val pair = QuaveBexManager.ChannelOps.getOrCreate(channelId, null)

            val programs = arrayListOf<PreviewProgramData>()

            val infos = QuaveBexManager.PreviewUtils.loadFavorites(true)
            val blockedCategories = QuaveBexManager.PreviewUtils.loadBlockedCategories()

            // A favourite is dropped when its category is blocked or its server is not enabled.
            val favorites = infos.filter { item ->
                val enableServer = MolProvider.favoriteRemoteDataStore.isEnableServer(item.serverId)
                return@filter !blockedCategories.contains(item.categoryId)
                        && enableServer
            }

            for (info in favorites) {
                val intent = Intent(context, SchemeLinkActivity::class.java)
                intent.putExtra("channel_type", 4)
                intent.putExtra("vod_id", info.streamId)

                val sourceType = SourceType.fromName(info.protocol)

                // Unknown stream type codes map to None, the same as -1.
                val contentType = when (info.streamType) {
                    -1 -> ContentType2.None
                    0 -> ContentType2.Live
                    1 -> ContentType2.Movie
                    2 -> ContentType2.Series
                    3 -> ContentType2.Episode
                    4 -> ContentType2.CatchUp
                    else -> ContentType2.None
                }

                // This one string serves as program id, internal id and deep-link extra, so all
                // three always match.
                val vodUniqueId = StreamIdentifier.Builder(
                    sourceType = sourceType,
                    serverId = info.serverId,
                    categoryId = info.categoryId,
                    streamType = contentType,
                    streamId = info.streamId
                ).build().toUriString()

                intent.putExtra("vod_unique_id", vodUniqueId)

                val item = PreviewProgramData(
                    id = vodUniqueId,
                    title = info.vodName,
                    internalProgramId = vodUniqueId,
                    description = info.description,
                    iconUri = info.poster?.let { Uri.parse(it) } ?: Uri.EMPTY,
                    programType = 4,
                    actionIntent = intent,
                    durationMillis = info.duration * 60 * 1000,
                    genre = info.genres,
                    rating = QuaveBexManager.PreviewUtils.normalizeRating(info.rating) ?: "",
                    year = info.year
                )

                programs.add(item)
            }

            val quaveBex = QuaveBexData(
                id = pair.first,
                title = QuaveBexManager.PreviewUtils.getResources(context).getString(R.string.favorite_tv_series),
                programs = programs,
                externalChannelType = 4,
            )


            if (programs.isEmpty()) {
                QuaveBexManager.ChannelOps.removeChannel(pair.first)
            } else {
                QuaveBexManager.ChannelOps.update(quaveBex)
            }
        }

        @SuppressLint("RestrictedApi")
        override fun sync(extra: Any?) {
            val context: Context = QuaveBexManager.appContext ?: return
            QuaveBexManager.scope.launch {
                syncFavorites(context)
            }
        }
    }
}
