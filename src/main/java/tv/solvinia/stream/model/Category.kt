/*
 * Describes one category of a stream source and carries it between Android components as a
 * Parcelable. equals and hashCode use only the StreamIdentifier. action holds a function that
 * turns an OptionSource into the category's paged streams. It is assigned after construction and
 * is not written to the parcel, so a restored Category must have action set again before anything
 * reads it.
 */
package tv.solvinia.stream.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.content.SourceType
import app.filter.StreamIdentifier
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import catchup.options.OptionSource

/**
 * @param identifier This value ensures uniqueness within the category.
 */
class Category(
    val identifier: StreamIdentifier,
    val parentId: String?,
    val categoryName: String?,
    val isAdult: Boolean
) : Parcelable {

    lateinit var action: Action

    /** The name shown for the category. */
    val title: String? get() = categoryName

    /** Adult categories sit behind the parental lock. */
    val isLocked: Boolean get() = isAdult

    fun isAll(): Boolean {
        // Decides for each source type whether this is the catch-all category. Xtream and playlist
        // sources only need id "*", while Stalker also needs the name "all" in any case. For
        // example, Stalker id "0" named "ALL" gives true, but id "0" named "Movies" gives false.
        return when (identifier.protocol) {
            SourceType.XtreamSource, SourceType.PlaylistSource -> identifier.categoryId == "*"
            SourceType.StalkerSource -> {
                if (identifier.categoryId == "*" || identifier.categoryId == "0") {
                    "all".equals(
                        categoryName,
                        true
                    )
                } else false
            }

            SourceType.UnknownSource -> false
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Two categories with the same identifier are equal even if their name, parent or adult flag
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Category -> false
            else -> {
                identifier == other.identifier
            }
        }
    }

    override fun hashCode(): Int {
        // Only the identifier takes part, matching equals, so action need not be assigned.
        return identifier.hashCode()
    }

    override fun toString(): String {
        return "Category(identifier=$identifier, categoryName=$categoryName)"
    }

    sealed class Action {
        class StreamsAction internal constructor(
            val streams: (OptionSource) -> Flow<PagingData<Stream>>
        ) : Action()
    }

    /**
     * Field order here must match createFromParcel exactly, and the identifier travels as its URI
     * string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.toUriString())
        parcel.writeString(parentId)
        parcel.writeString(categoryName)
        parcel.writeInt(if (isAdult) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Category> {

        override fun createFromParcel(parcel: Parcel): Category {
            // The non-null assertion throws if the first slot holds null.
            val identifier = Uri.parse(parcel.readString()!!).let(::StreamIdentifier)
            val parentId = parcel.readString()
            val categoryName = parcel.readString()
            val isAdult = parcel.readInt() != 0

            return Category(
                identifier = identifier,
                parentId = parentId,
                categoryName = categoryName,
                isAdult = isAdult
            )
        }

        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }
}
