package tv.solvinia.stream.model.support

import android.os.Parcelable

/**
 * Reads and stores a stream's audio and subtitle choice; implementations must be Parcelable.
 */
interface OptionHelper: Parcelable {
    suspend fun setAudioOption(option: String)

    suspend fun setSubtitleOption(option: String)

    suspend fun getAudioOption(): String

    suspend fun getSubtitleOption(): String
}
