package app.db.pingroup

import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

/**
 * Per-stream options (opt_content). getContent matches on server, stream type, category, stream
 * and season together; the episode takes no part in that lookup.
 */
abstract class VodOptContentDao {
    /** Sets the audio column of the rows matching all six key columns (an UPDATE). */
    abstract fun insert(
        serverId: Int,
        streamType: Int,
        categoryId: String,
        streamId: String,
        seasonId: String,
        episodeId: String,
        audio: String,
    )

    /** Sets the subtitle column of the rows matching all six key columns. */
    abstract fun update(
        serverId: Int,
        streamType: Int,
        categoryId: String,
        streamId: String,
        seasonId: String,
        episodeId: String,
        subtitle: String,
    )

    /** Inserts the row, replacing one with the same key. */
    abstract fun insert(entity: VodOptContentEntity)

    /** The audio UPDATE under its own name; same as the seven-argument insert. */
    fun updateAudio(
        serverId: Int,
        streamType: Int,
        categoryId: String,
        streamId: String,
        seasonId: String,
        episodeId: String,
        audio: String,
    ) = insert(serverId, streamType, categoryId, streamId, seasonId, episodeId, audio)

    abstract fun getAll(): ArrayList<VodOptContentEntity>

    abstract fun deleteById(id: Int)

    abstract fun getContent(
        serverId: Int,
        streamType: Int,
        categoryId: String,
        streamId: String,
        seasonId: String,
    ): VodOptContentEntity?
}
