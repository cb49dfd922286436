/*
 * Holds a watch-progress record for one stream identifier: season, episode, episode name, playback
 * position, duration and record time, with -1 marking a number that is unset. writeToParcel stores
 * the identifier as a URI string and then the other fields in declaration order. HistoryCreator
 * parses that string back into a StreamIdentifier and reads the rest in the same order. equals and
 * hashCode cover all seven fields, so records that differ in any one field are unequal.
 * isResumable checks the saved numbers to decide whether resuming applies.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.filter.StreamIdentifier

/**
 * With the -1 defaults isResumable is false; e.g. duration 60000 and position 45000 leave 15000 >
 * 10000, so it is true once recordTime is set, but position 55000 leaves 5000 and gives false.
 */
class History(
    val identifier: StreamIdentifier,
    val seasonNumber: Int = -1,
    val episodeNumber: Int = -1,
    val episodeName: String = "",
    val position: Long = -1L,
    val duration: Long = -1L,
    val recordTime: Long = -1L
) : Parcelable {
    /** A history with no episode name. */
    constructor(
        identifier: StreamIdentifier,
        seasonNumber: Int,
        episodeNumber: Int,
        position: Long,
        duration: Long,
        recordTime: Long,
    ) : this(identifier, seasonNumber, episodeNumber, "", position, duration, recordTime)

    // More than ten seconds left and no negative position, duration or record time
    val isResumable: Boolean
        get() = (duration - position) > 10000L &&
                -1L < position && -1L < duration && -1L < recordTime

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is History) return false

        if (identifier != other.identifier) return false
        if (seasonNumber != other.seasonNumber) return false
        if (episodeNumber != other.episodeNumber) return false
        if (episodeName != other.episodeName) return false
        if (position != other.position) return false
        if (duration != other.duration) return false
        if (recordTime != other.recordTime) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, so records that are equal
     * also hash alike.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + seasonNumber
        result = 31 * result + episodeNumber
        result = 31 * result + episodeName.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + recordTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "History(identifier=$identifier, seasonNumber=$seasonNumber, episodeNumber=$episodeNumber, episodeName=$episodeName, position=$position, duration=$duration, recordTime=$recordTime)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // createFromParcel reads this string with !!, so a null written here makes
            // unparcelling throw.
            writeString(identifier.toUriString())
            writeInt(seasonNumber)
            writeInt(episodeNumber)
            // episodeName is never null when written; the reader still maps a null read to "".
            writeString(episodeName)
            writeLong(position)
            writeLong(duration)
            writeLong(recordTime)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<History> = HistoryCreator()
    }

    class HistoryCreator : Parcelable.Creator<History> {

        override fun createFromParcel(source: Parcel): History {
            // Reads must follow the exact order of writeToParcel, or every later field shifts.
            return History(
                identifier = StreamIdentifier(Uri.parse(source.readString()!!)),
                seasonNumber = source.readInt(),
                episodeNumber = source.readInt(),
                episodeName = source.readString() ?: "",
                position = source.readLong(),
                duration = source.readLong(),
                recordTime = source.readLong()
            )
        }

        override fun newArray(size: Int): Array<History?> {
            // Returns an array of the given size with every slot null.
            return arrayOfNulls(size)
        }
    }
}
