package app.favorite.dao

/**
 * Only the shorter constructor can be called from outside. It passes positional arguments, so the
 * literals must match the parameter order. kinopoiskId splits the stk block. stkOName, stkFName,
 * stkSeries, stkAge, stkAutoCompeteProvider and stkCmd get empty strings, and stkIsSeries,
 * stkStatus, stkFav and stkHasFiles get zero.
 */
data class VodContentUpdateEntity private constructor(
    val number: Int,
    val key: String,
    val serverId: Int,
    val vodType: Int,
    val vodId: String,
    val name: String,
    val groupId: String?,
    val poster: String?,
    val genres: String?,
    val director: String?,
    val actors: String?,
    val description: String?,
    val duration: Int,
    val adult: Int,
    val year: String?,
    val rating: String?,
    val updateDate: String?,
    val stkOName: String?,
    val stkFName: String?,
    val stkIsSeries: Int,
    val stkSeries: String?,
    val stkStatus: Int,
    val kinopoiskId: String?,
    val stkAge: String?,
    val stkAutoCompeteProvider: String?,
    val stkFav: Int,
    val stkCmd: String?,
    val stkHasFiles: Int,
    val xtcStreamType: String?,
    val xtcContainerExtension: String?,
    val xtcBackdropArr: String?,
    val xtcYoutubeTrailer: String?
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
