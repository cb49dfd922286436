package app.favorite

/** Reads and writes one item's favourite flag. */
interface FavoriteRepository {
    suspend fun isFavorite(): Boolean

    suspend fun setFavorite(favorite: Boolean)
}
