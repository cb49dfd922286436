package favorite

import tv.solvinia.stream.model.Detail

/** Told after a detail's favourite state has been written; answers whether it has new episodes. */
interface FavoriteListener {
    fun onFavoriteRecorded(detail: Detail)

    /** Whether a season of this favourite detail gained episodes the user has not yet seen. */
    suspend fun isNewlyAdded(detail: Detail): Boolean
}
