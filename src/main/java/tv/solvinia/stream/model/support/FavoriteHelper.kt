/*
 * Parcelable contract for setting and reading a favorite flag with suspend calls.
 */
package tv.solvinia.stream.model.support

import android.os.Parcelable

interface FavoriteHelper: Parcelable {
    suspend fun setFavorite(value: Boolean)

    suspend fun isFavorite(): Boolean
}
