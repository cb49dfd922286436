/*
 * Carries one episode of a series and makes it Parcelable by hand so it can cross Android process
 * or Bundle boundaries. writeToParcel writes each field in a fixed order, and
 * Creator.createFromParcel reads them back in exactly that order. The nullable video and audio
 * details are each preceded by an int flag, 0 for absent and 1 for present. CREATOR is the static
 * entry point Android uses to rebuild instances.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.model.xtc.XVodDetailAudio

data class XtcVodEpisodeInfo(
    val id: String,
    val title: String,
    val episodeNum: Int,
    val containerExtension: String,
    val movieImage: String,
    val plot: String,
    val rating: String,
    val infoName: String,
    val durationSecs: Int,
    val season: Int,
    val videoInfo: XVodDetailVideo? = null,
    val audioInfo: XVodDetailAudio? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel field for field; swapping
     * two writes shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(title)
            writeInt(episodeNum)
            writeString(containerExtension)
            writeString(movieImage)
            writeString(plot)
            writeString(rating)
            writeString(infoName)
            writeInt(durationSecs)
            writeInt(season)

            // For example, a null videoInfo writes only 0; the reader sees 0, returns null and
            // reads no nested video fields.
            if (videoInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                videoInfo.writeToParcel(dest, flags)
            }

            if (audioInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                audioInfo.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<XtcVodEpisodeInfo> {

        override fun createFromParcel(src: Parcel): XtcVodEpisodeInfo {
            return with(src) {
                XtcVodEpisodeInfo(
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    if (readInt() == 0) null else XVodDetailVideo.CREATOR.createFromParcel(src),
                    if (readInt() == 0) null else XVodDetailAudio.CREATOR.createFromParcel(src)
                )
            }
        }

        override fun newArray(size: Int): Array<out XtcVodEpisodeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XtcVodEpisodeInfo> = Creator()
    }
}
