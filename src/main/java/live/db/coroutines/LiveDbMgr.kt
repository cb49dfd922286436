package live.db.coroutines

import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity
import tv.solvinia.molprovider.util.MClog

/**
 * Holds shared state only; every queued write goes through one channel, so queued jobs never
 * overlap each other.
 */
class LiveDbMgr {
    /** The queue of lazily started database jobs (enqueueJob). */
    object JobQueue {
        fun enqueue(job: Job) = enqueueJob(job)
    }

    companion object {
        /**
         * No capacity is given, so this is a rendezvous channel: send suspends until the loop
         * below receives the job.
         */
        val channel = Channel<Job>()
        var dispatcher = Job()
        var scope = CoroutineScope(Dispatchers.IO.plus(dispatcher))

        init {
            // Queued jobs are started lazily and run one after another
            scope.launch {
                for (job in channel) {
                    // join starts a LAZY job and waits for it to finish, so the next job is not
                    // received until this one completes.
                    job.join()
                }
            }
        }

        /**
         * The job must be created with CoroutineStart.LAZY. A job that is already started runs at
         * once, outside the ordering. Sending from a new coroutine keeps the caller from blocking
         * on the rendezvous; it starts undispatched, so jobs reach the channel in call order.
         */
        fun enqueueJob(job: Job) {
            MClog.d(
                "LiveDbMgr",
                "addJob scope active:${scope.isActive}"
            )
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                channel.send(job)
            }
        }

        /**
         * Queues the insert (or replace) of one live history row. Channels that are not tuner
         * channels pass -1 for the three tuner ids.
         */
        fun addHistory(
            serverId: Int,
            channelType: Int,
            streamId: Long,
            groupId: Int,
            groupUid: String,
            netId: Int,
            tpId: Int,
            tsId: Int,
        ) {
            MClog.d("LiveDbMgr", "addHistory $serverId, $channelType, $streamId, $groupId, $groupUid")
            enqueueJob(scope.launch(start = CoroutineStart.LAZY) {
                val dao = MolProvider.ProviderAccessor.liveDb.historyDao() as livedb.HistoryDao
                val entity = tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity(
                    0, serverId, channelType, streamId, groupId, groupUid, "url", netId, tpId, tsId
                )
                val database = dao.database
                database.assertNotSuspendingTransaction()
                database.beginTransaction()
                try {
                    dao.insertAdapter.insertAndReturnId(entity)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            })
        }

        /** Queues [job] like enqueueJob. */
        fun enqueue(job: Job) = enqueueJob(job)

        /**
         * Keeps only the newest maxSize history rows (DeleteHistoryWithLimitCoroutine), launched on
         * scope at once rather than through the queue.
         */
        @JvmStatic
        fun deleteHistoryWithLimit(maxSize: Int): Job = scope.launch {
            DeleteHistoryWithLimitCoroutine(maxSize)()
        }

        /** Queues the favourite group position update to run after the jobs already queued. */
        fun dispatch(task: UpdateFavGroupPositionTask) =
            enqueueJob(scope.launch(start = CoroutineStart.LAZY) { task.execute() })

        fun addLiveChannel(
            provider_id: Int,
            playlist_id: Int,
            ch_id: Long,
            group_id: Int,
            groupUid: String,
            played_duration_in_sec: Int,
            historyType: Int,
            channelType: Int,
        ) {
            MClog.d(
                "LiveDbMgr",
                "add $provider_id, $playlist_id, $ch_id, $group_id"
            )
            // Runs directly in the scope instead of through the queue, so it can overlap queued
            // jobs.
            scope.launch {
                AddHistoryTask(
                    provider_id,
                    playlist_id,
                    ch_id,
                    group_id,
                    groupUid,
                    "url",
                    played_duration_in_sec,
                    historyType,
                    channelType
                ).execute()
            }
        }

        /**
         * Stores or removes the lock row of one channel, keyed by server, stream type, stream id
         * and the tuner ids; groupId is stored only with a new row.
         */
        fun setOptChannelLock(
            serverId: Int,
            channelType: Int,
            streamId: Long,
            tunerNetId: Int,
            tunerTpId: Int,
            tunerTsId: Int,
            locked: Boolean,
            groupId: Int,
        ) {
            SetOptChannelLockAction(
                serverId, channelType, streamId, tunerNetId, tunerTpId, tunerTsId, locked, groupId
            ).run()
        }

        /** The database code of a stream type. */
        fun getDbType(streamType: app.live2.ChannelType): Int =
            app.channel.state.ChannelMappings.streamTypeToIndex(streamType)

        suspend fun updateFavGroupName(groupKind: Int, groupId: Int, name: String) =
            UpdateFavGroupNameTask(groupId, groupKind, name).execute()

        suspend fun swapFavChannelPosition(
            groupId: Int,
            first: tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.ChannelData,
            second: tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.ChannelData,
        ) = SwapFavChannelPositionTask(groupId, first, second).execute()

        suspend fun updateFavChannelsPosition(
            groupId: Int,
            channels: List<tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity.FavChannelData>,
        ) = UpdateFavChannelPositionTask(ArrayList(channels), groupId).execute()

        fun updateOptPinGroupPosition(provider_id: Int, playlist_id: Int, groupId: Int, position: Int) {
            enqueueJob(
                scope.async(start = CoroutineStart.LAZY) {
                    MolProvider.ProviderAccessor.liveDb.liveOptPinGroupDao().updatePosition(
                        provider_id,
                        playlist_id,
                        groupId,
                        position
                    )
                }
            )
        }

        /**
         * Runs on the caller's thread and reads each table with a separate query. An empty table
         * is written as [] by Gson, so every key is always present.
         */
        fun backupOptions(): String {
            MClog.r("LiveDbMgr", "backup start")
            var result: String = ""
            // The JSON object is built by string concatenation. The version field and key names
            // form the backup layout, so renaming any of them changes the output format.
            Gson().let { Gson ->
                result = "{" +
                        "\"version\":2," +
                        "\"channel_opt_audio\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptChannelAudioDao().getAll())}," +
                        "\"channel_opt_hidden\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptChannelHiddenDao().getAll())}," +
                        "\"channel_opt_lock\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptChannelLockDao().findAll())}," +
                        "\"channel_opt_subtitle\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptChannelSubtitleDao().findAll())}," +
                        "\"fav_edit_history\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveFavEditHistoryDao().getAll())}," +
                        "\"favorite_channel\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveFavoriteChannelDao().getAllChannels())}," +
                        "\"favorite_group\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveFavoriteGroupDao().getAll())}," +
                        "\"group_opt_hidden\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptGroupHiddenDao().findAll())}," +
                        "\"group_opt_lock\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptGroupLockDao().getAll())}," +
                        "\"group_opt_pingroup\":${Gson.toJson(MolProvider.ProviderAccessor.liveDb.liveOptPinGroupDao().getAll())}" +
                        "}"
            }
            MClog.r("LiveDbMgr", "backup end")

            return result
        }

        fun setOptChannelAudio(
            serverId: Int,
            channelType: Int,
            streamId: Long,
            groupId: Int,
            netId: Int,
            tpId: Int,
            tsId: Int,
            audio: String
        ) {
            // Only other queued jobs are kept from running between findOne and insert; writes made
            // outside the queue are not ordered with this one.
            enqueueJob(
                scope.async(start = CoroutineStart.LAZY) {
                    // The lookup key is server, stream type, stream id and the three tuner ids.
                    // groupId is not part of it and is stored only on insert.
                    if (MolProvider.ProviderAccessor.liveDb.liveOptChannelAudioDao().findByKey(
                            serverId, channelType, streamId, netId, tpId, tsId
                        ) != null
                    ) {
                        MolProvider.ProviderAccessor.liveDb.liveOptChannelAudioDao().updateAudio(
                            serverId, channelType, streamId, netId, tpId, tsId, audio
                        )
                    } else {
                        val entity = LiveOptChannelAudioEntity(
                            0,
                            serverId,
                            channelType,
                            streamId,
                            groupId,
                            netId,
                            tpId,
                            tsId,
                            audio
                        )
                        MolProvider.ProviderAccessor.liveDb.liveOptChannelAudioDao().insert(entity)
                    }
                }
            )
        }
    }
}
