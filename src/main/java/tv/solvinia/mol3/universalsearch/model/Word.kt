/*
 * Plain-text search entry with the time it was recorded, which defaults to now. It counts as
 * persistent only when its query is non-empty.
 */
package tv.solvinia.mol3.universalsearch.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Word(
    override val query: String,
    val recordedTimeMs: Long = System.currentTimeMillis()
) : Searchable {
    override val isPersistent: Boolean
        get() = query.isNotEmpty()

    /**
     * recordedTimeMs is kept, and a query of only whitespace becomes empty, so the copy is not
     * persistent.
     */
    override fun trim(): Searchable = copy(query = query.trim())

    /**
     * Reads the query and then the time, the order writeToParcel writes them; a null query throws.
     */
    private constructor(src: Parcel) : this(
        src.readString()!!, src.readLong()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(query)
        dest.writeLong(recordedTimeMs)
    }

    class WordCreator : Parcelable.Creator<Word> {
        override fun createFromParcel(src: Parcel): Word = Word(src)
        override fun newArray(size: Int): Array<Word?> = arrayOfNulls(size)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = WordCreator()
    }

}
