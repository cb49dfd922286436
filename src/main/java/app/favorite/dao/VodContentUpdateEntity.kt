/*
 * Holds one content row of a server update, the kind ContentSyncDao.insertUpdates stages in
 * contents_update. The primary constructor is private. The public secondary constructor takes
 * every field except the stk ones and sets those to empty strings and zeros.
 */
package app.favorite.dao

/**
 * Field order here fixes the argument order of the secondary constructor's this(...) call, and the
 * stk block is split around kinopoiskId. stkOName through stkStatus get "", "", 0, "", 0, then
 * kinopoiskId passes through, then stkAge through stkHasFiles get "", "", 0, "", 0. All 32 fields
 * take part in equals, hashCode and copy.
 */
data class VodContentUpdateEntity private constructor(
    @JvmField val number: Int,
    @JvmField val key: String,
    @JvmField val serverId: Int,
    @JvmField val vodType: Int,
    @JvmField val vodId: String,
    @JvmField val name: String,
    @JvmField val groupId: String?,
    @JvmField val poster: String?,
    @JvmField val genres: String?,
    @JvmField val director: String?,
    @JvmField val actors: String?,
    @JvmField val description: String?,
    @JvmField val duration: Int,
    @JvmField val adult: Int,
    @JvmField val year: String?,
    @JvmField val rating: String?,
    @JvmField val updateDate: String?,
    @JvmField val stkOName: String?,
    @JvmField val stkFName: String?,
    @JvmField val stkIsSeries: Int,
    @JvmField val stkSeries: String?,
    @JvmField val stkStatus: Int,
    @JvmField val kinopoiskId: String?,
    @JvmField val stkAge: String?,
    @JvmField val stkAutoCompeteProvider: String?,
    @JvmField val stkFav: Int,
    @JvmField val stkCmd: String?,
    @JvmField val stkHasFiles: Int,
    @JvmField val xtcStreamType: String?,
    @JvmField val xtcContainerExtension: String?,
    @JvmField val xtcBackdropArr: String?,
    @JvmField val xtcYoutubeTrailer: String?
) {
    // The stk fields always start out empty.
    constructor(
        number: Int,
        key: String,
        serverId: Int,
        vodType: Int,
        vodId: String,
        name: String,
        groupId: String?,
        poster: String?,
        genres: String?,
        director: String?,
        actors: String?,
        description: String?,
        duration: Int,
        adult: Int,
        year: String?,
        rating: String?,
        updateDate: String?,
        kinopoiskId: String?,
        xtcStreamType: String?,
        xtcContainerExtension: String?,
        xtcBackdropArr: String?,
        xtcYoutubeTrailer: String?
    ) : this(
        number, key, serverId, vodType, vodId, name, groupId, poster, genres, director, actors, description,
        duration, adult, year, rating, updateDate,
        "", "", 0, "", 0,
        kinopoiskId,
        "", "", 0, "", 0,
        xtcStreamType, xtcContainerExtension, xtcBackdropArr, xtcYoutubeTrailer
    )
}
