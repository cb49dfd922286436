/*
 * Keeps each channel's chosen audio and subtitle track in memory, keyed by Channel.Uid, and
 * mirrors changes to the live database. reloadFromDb fills the map for one server from the audio
 * and subtitle option tables, and the getters read only the map. The setters update the map first
 * and then persist: audio through a direct LiveDbMgr call, subtitles through a lazily started
 * coroutine handed to LiveDbMgr's job queue.
 */
package app.channel.state

import app.live.group.BaseServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import live.db.coroutines.LiveDbMgr
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.molprovider.module.db.MolProvider

class ChannelTrackCache {
    /**
     * Both fields are mutable so that a subtitle can be added to an entry created from an audio
     * row, and the reverse.
     */
    private data class TrackData(
        var audio: String? = null,
        var subtitle: String? = null
    )

    private val tracks = HashMap<Channel.Uid, TrackData>()

    /**
     * Entries are added or overwritten but never removed, so rows deleted from the database and
     * other servers' entries stay in the map. The audio pass must run first: it stores a fresh
     * TrackData for each row, which would discard any subtitle merged in earlier.
     */
    fun reloadFromDb(server: BaseServer) {
        MolProvider.MolProviderAccess.getLiveDb().channelOptAudioDao()
            .getByServerId(server.id)
            .forEach {
                tracks[
                        Channel.Uid(
                            it.serverId,
                            it.groupId,
                            it.streamId,
                            ServerWrapper.channelTypeFromIndex(it.channelType)
                        )
                ] = TrackData(audio = it.audio)
            }

        MolProvider.MolProviderAccess.getLiveDb().channelOptSubtitleDao()
            .findAllByServer(server.id)
            .forEach {
                val uid = Channel.Uid(
                    it.serverId,
                    it.groupId,
                    it.streamId,
                    ServerWrapper.channelTypeFromIndex(it.channelType)
                )
                tracks[uid]?.also { data ->
                    data.subtitle = it.subtitle
                } ?: run {
                    tracks[uid] = TrackData(subtitle = it.subtitle)
                }
            }
    }

    fun getAudio(uid: Channel.Uid): String? {
        return tracks[uid]?.audio
    }

    fun getSubtitle(uid: Channel.Uid): String? {
        return tracks[uid]?.subtitle
    }

    fun setAudio(channel: Channel, audio: String?) {
        val uid = channel.uid
        tracks[uid]?.also {
            it.audio = audio
        } ?: run {
            tracks[uid] = TrackData(audio = audio)
        }
        // A null audio is stored in the database as an empty string, while the map keeps the null.
        LiveDbMgr.setOptChannelAudio(
            serverId = uid.serverId,
            channelType = ServerWrapper.channelTypeToIndex(uid.streamType),
            streamId = uid.channelId,
            groupId = uid.groupId,
            netId = channel.netId(),
            tpId = channel.tpId(),
            tsId = channel.tsId(),
            audio = audio ?: ""
        )
    }

    fun setSubtitle(channel: Channel, subtitle: String?) {
        val uid = channel.uid
        tracks[uid]?.also {
            it.subtitle = subtitle
        } ?: run {
            tracks[uid] = TrackData(subtitle = subtitle)
        }
        // The ids are read before launch so the queued write uses the channel's values from this
        // call, however late the job runs. Unlike setAudio, a null subtitle is passed on as null.
        val serverId = uid.serverId
        val channelType = ServerWrapper.channelTypeToIndex(uid.streamType)
        val streamId = uid.channelId
        val groupId = uid.groupId
        val netId = channel.netId()
        val tpId = channel.tpId()
        val tsId = channel.tsId()
        // The write is started lazily and handed to LiveDbMgr as a job.
        LiveDbMgr.enqueueJob(
            LiveDbMgr.scope.launch(start = CoroutineStart.LAZY) {
                MolProvider.MolProviderAccess.getLiveDb().channelOptSubtitleDao()
                    .setSubtitle(serverId, channelType, streamId, groupId, netId, tpId, tsId, subtitle)
            }
        )
    }
}
