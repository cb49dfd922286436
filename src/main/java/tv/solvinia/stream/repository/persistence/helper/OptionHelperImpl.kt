/*
 * Stores and reads the chosen audio and subtitle option for one stream in the VOD option table.
 * Both getters look up the row by stream type code, server id, category id, stream id and season
 * id, and return an empty string when no row or value is found. Both setters go through
 * updateOption, which updates one column of an existing row or inserts a new row when none is
 * found. Only the identifier's URI string goes into the Parcel.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import sports.match.SportsMatchBase.Companion.getVodDatabase

import app.filter.StreamIdentifier

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.stream.model.support.OptionHelper

class OptionHelperImpl(
    private val identifier: StreamIdentifier
) : OptionHelper {

    /**
     * Only audio is passed, so subtitle keeps its empty default. On an existing row the subtitle
     * column is left alone; on a new row it is stored as "".
     */
    override suspend fun setAudioOption(option: String) {
        updateOption(identifier, audio = option)
    }


    override suspend fun getAudioOption(): String {
        val database = getVodDatabase()
        val optionDao = database.optContentDao()
        val optIdentifier = optionDao.getContent(
            streamType = identifier.streamType.typeCode(),
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamId = identifier.streamId,
            seasonId = identifier.seasonId,
        )
        // A missing row and a null audio value both give "".
        return optIdentifier?.audio ?: ""
    }

    override suspend fun setSubtitleOption(option: String) {
        // The subtitle counterpart of setAudioOption: the audio value stays empty, so only the
        // subtitle column is touched on an existing row.
        updateOption(identifier, subtitle = option)
    }

    override suspend fun getSubtitleOption(): String {
        val database = getVodDatabase()
        val optionDao = database.optContentDao()
        val optIdentifier = optionDao.getContent(
            streamType = identifier.streamType.typeCode(),
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamId = identifier.streamId,
            seasonId = identifier.seasonId,
        )
        return optIdentifier?.subtitle ?: ""
    }

    /**
     * The existence check keys on five values without the episode id. updateAudio and update, by
     * contrast, also receive the episode id.
     */
    private fun updateOption(
        identifier: StreamIdentifier,
        audio: String = "",
        subtitle: String = "",
    ) {
        val database = getVodDatabase()
        val optionDao = database.optContentDao()
        val optIdentifier = optionDao.getContent(
            streamType = identifier.streamType.typeCode(),
            serverId = identifier.serverId,
            categoryId = identifier.categoryId,
            streamId = identifier.streamId,
            seasonId = identifier.seasonId,
        )
        // On an existing row, each non-empty value is written by its own DAO call, and an empty
        // value is skipped. For example, setAudioOption("eng") runs only updateAudio.
        if (optIdentifier != null) {
            if (TextUtils.isEmpty(audio).not()) {
                val optDao = getVodDatabase().optContentDao()
                optDao.updateAudio(
                    streamType = identifier.streamType.typeCode(),
                    serverId = identifier.serverId,
                    categoryId = identifier.categoryId,
                    streamId = identifier.streamId,
                    seasonId = identifier.seasonId,
                    episodeId = identifier.episodeId,
                    audio = audio,
                )
            }

            if (TextUtils.isEmpty(subtitle).not()) {
                val optDao = getVodDatabase().optContentDao()
                optDao.update(
                    streamType = identifier.streamType.typeCode(),
                    serverId = identifier.serverId,
                    categoryId = identifier.categoryId,
                    streamId = identifier.streamId,
                    seasonId = identifier.seasonId,
                    episodeId = identifier.episodeId,
                    subtitle = subtitle,
                )
            }
        } else {
            // The first column is the string serverId_typeCode_streamId; for example, server 3,
            // type code 1 and stream 42 give "3_1_42". The option not being set is stored as "".
            val vodOptContentEntity = VodOptContentEntity(
                "${identifier.serverId}_${identifier.streamType.typeCode()}_${identifier.streamId}",
                identifier.serverId,
                identifier.streamType.typeCode(),
                identifier.categoryId,
                identifier.streamId,
                identifier.seasonId,
                identifier.episodeId,
                0,
                0,
                audio,
                subtitle,
            )
            optionDao.insert(vodOptContentEntity)
        }
    }

    /**
     * Only the identifier is written, which is all createFromParcel needs to rebuild the helper.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OptionHelperImpl> {
        override fun createFromParcel(parcel: Parcel): OptionHelperImpl {
            // The !! throws if no string was written, because the identifier URI is the only
            // required value.
            val identifier = StreamIdentifier(Uri.parse(parcel.readString()!!))
            return OptionHelperImpl(identifier)
        }

        override fun newArray(size: Int): Array<OptionHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
