package favorite

/** Something whose favourite state can be read and changed from a coroutine. */
interface FavoriteTarget {
    /** The current favourite state, or null when it is not known. */
    suspend fun isFavorite(): Boolean?

    suspend fun recordFavorite(favorite: Boolean)
}
