/*
 * Fills EpgReader's two loaders for two channel kinds, and any other channel yields an empty list.
 * IP channels go through ChannelMappings. Tuner channels are resolved to a row in the Android TV
 * provider, and their programmes are read and converted into Epg objects. For live loads, tuner
 * channels go through TunerManager, which is given only the current time, not startMs.
 */
package epg

import android.media.tv.TvContract
import android.util.Log
import app.channel.state.ChannelMappings
import app.tuner.TunerManager
import app.tvcontract.TvContractUtils
import channel.model.TvChannel
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mytvonline.gardabex.db.TunerProgram
import app.AppContext

class TvEpgReader @JvmOverloads constructor(
    tag: String,
    listener: EpgReadListener,
    preferLocal: Boolean,
    debug : Boolean = false,
) : EpgReader(tag, listener, preferLocal, debug) {

    override fun loadCachedEpg(
        channel: Channel,
        includeHidden: Boolean,
        includeLocked: Boolean
    ): ArrayList<Epg> {
        return when (channel) {
            is TvChannel -> channel.run {
                // The hidden and locked flags apply only here. The tuner branch ignores them.
                ChannelMappings.getEpgsByUid(uid, includeHidden, includeLocked)
            }

            is TnChannel -> {
                val epgList = ArrayList<Epg>()
                val resolver = AppContext.contentResolver
                val programs = ArrayList<TunerProgram>()
                // The row is located by frequency, network id, transport stream id and the uid's
                // channel id. If none is found, a warning is logged and the result is empty.
                val tunerChannel = TvContractUtils.findChannel(
                    resolver,
                    channel.freq,
                    channel.netId(),
                    channel.tsId(),
                    channel.uid.channelId.toInt()
                )
                if (tunerChannel == null) {
                    Log.w("TvContractUtils", "getPrograms channel is null")
                } else {
                    val uri = TvContract.buildProgramsUriForChannel(tunerChannel.rowId)
                    try {
                        // Rows come back ordered by start_time_utc_millis. A failing query is
                        // logged and leaves the list empty or partly filled instead of throwing. A
                        // null cursor is skipped.
                        resolver.query(uri, TunerProgram.projection, null, null, "start_time_utc_millis")
                            ?.use { cursor ->
                                if (cursor.count != 0) {
                                    while (cursor.moveToNext()) {
                                        programs.add(TunerProgram.fromCursor(cursor))
                                    }
                                }
                            }
                    } catch (e: Exception) {
                        Log.w("TvContractUtils", "Unable to get programs for $uri", e)
                    }
                }
                programs
                    .forEach {
                        // The title fills both text fields. The remaining fields get a zero
                        // offset, an empty string and false.
                        Epg(
                            channel.uid, it.title, it.title, it.startTimeUtcMillis,
                            it.endTimeUtcMillis, 0L, "", false
                        ).also { epg -> epgList.add(epg) }
                    }
                epgList

            }

            else -> {
                ArrayList()
            }
        }
    }

    override fun loadPrograms(
        type: Int,
        startMs: Long,
        channel: Channel
    ): ArrayList<Epg> {
        return when (channel) {
            is TvChannel -> channel.run {
                // Passes both the current time and the caller's startMs, plus the reader's
                // preferLocal setting.
                val loaded = ChannelMappings.getEpgs(channel, type, System.currentTimeMillis(), startMs, preferLocal)
                return loaded
            }

            is TnChannel -> {
                // startMs is not forwarded here, so tuner results depend only on type and the
                // current time.
                TunerManager.getPrograms(channel,
                    type,
                    System.currentTimeMillis(),
                    preferLocal)
            }
            else -> ArrayList()
        }
    }
}
