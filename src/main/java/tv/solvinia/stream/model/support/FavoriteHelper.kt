package tv.solvinia.stream.model.support

import android.os.Parcelable

/**
 * Every implementation must also be Parcelable.
 */
interface FavoriteHelper: Parcelable {
    fun setFavorite(value: Boolean): Unit?

    fun isFavorite(): Boolean?
}
