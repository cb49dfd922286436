package tv.solvinia.stream.model.support

import android.os.Parcelable

/**
 * Both options are nullable strings, and implementations must be Parcelable.
 */
interface OptionHelper: Parcelable {
    fun setAudioOption(option: String?): Unit?

    fun setSubtitleOption(option: String?): Unit?

    fun getAudioOption(): String?

    fun getSubtitleOption(): String?
}
