package favorite

import tv.solvinia.stream.model.Detail

/** Told after a detail's favourite state has been written. */
interface FavoriteListener {
    fun onFavoriteRecorded(detail: Detail)
}
