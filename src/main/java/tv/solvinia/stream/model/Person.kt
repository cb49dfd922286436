/*
 * Carries a cast entry's numeric id, name, profile and character through a Parcel, writing the id
 * first and then the three nullable strings. PersonCreator reads them back in that same order.
 * equals and hashCode leave out castIdOnTmdb, so two entries with the same name, profile and
 * character are equal even when their ids differ, and sets and maps treat them as one.
 */
package tv.solvinia.stream.model

import android.os.Parcel
import android.os.Parcelable

class Person(
    val castIdOnTmdb: Int = -1,
    val name: String? = "",
    val profile: String? = "",
    val character: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Person) return false

        // Only the three strings are compared; castIdOnTmdb plays no part.
        if (name != other.name) return false
        if (profile != other.profile) return false
        if (character != other.character) return false

        return true
    }

    override fun hashCode(): Int {
        // Any null string adds 0, so entries that are all null hash to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (profile?.hashCode() ?: 0)
        result = 31 * result + (character?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Person(castIdOnTmdb=$castIdOnTmdb, name=$name, profile=$profile, character=$character)"
    }

    /**
     * toString, by contrast, does include castIdOnTmdb, though equality ignores it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(castIdOnTmdb)
            writeString(name)
            writeString(profile)
            writeString(character)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Person> = PersonCreator()
    }

    class PersonCreator : Parcelable.Creator<Person> {

        /**
         * A null string written for name, profile or character reads back as null, so nulls
         * survive the round trip.
         */
        override fun createFromParcel(source: Parcel): Person {
            return Person(
                castIdOnTmdb = source.readInt(),
                name = source.readString(),
                profile = source.readString(),
                character = source.readString()
            )
        }

        override fun newArray(size: Int): Array<Person?> {
            return arrayOfNulls(size)
        }
    }
}
