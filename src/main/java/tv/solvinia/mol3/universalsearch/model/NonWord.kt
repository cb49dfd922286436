/*
 * Search entry that carries an arbitrary Parcelable payload with its query, and it is never
 * persistent. It is written to a parcel as the query string and then the payload, and
 * NonWordCreator reads them back in that same order, so the two must stay in step.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcel
import android.os.Parcelable
import ui.model.NonWordPayloadProperty

data class NonWord<out T : Parcelable>(
    override val query: String,
    val payload: T
) : Searchable, Parcelable {

    override val isPersistent: Boolean
        get() = false

    override fun trim(): Searchable = copy(query = query.trim())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeParcelable(payload, flags)
    }

    class NonWordCreator : Parcelable.Creator<NonWord<Parcelable>> {
        override fun createFromParcel(src: Parcel): NonWord<Parcelable> {
            val query = src.readString()!!
            // The payload is read with the class loader of NonWordPayloadProperty; both reads are
            // asserted non-null, so a parcel missing either one throws.
            val payload =
                src.readParcelable<Parcelable>(NonWordPayloadProperty.javaClass.classLoader)!!
            return NonWord(query, payload)
        }

        override fun newArray(size: Int): Array<NonWord<Parcelable>?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = NonWordCreator()
    }

}
