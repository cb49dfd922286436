/*
 * Sealed Parcelable interface for search entries, implemented here by Word and NonWord.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcelable

sealed interface Searchable : Parcelable {
    val isPersistent: Boolean
    val query: String
    fun trim(): Searchable
}
