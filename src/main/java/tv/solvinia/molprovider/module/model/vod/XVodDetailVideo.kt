/*
 * Holds one video stream's technical description and writes it to, and reads it from, a Parcel by
 * hand. writeToParcel emits all 32 properties in declaration order. Creator.createFromParcel reads
 * them back in that same order, straight into the constructor's positional arguments. CREATOR
 * exposes the Creator where Android's Parcelable machinery looks for it.
 */
package tv.solvinia.molprovider.module.model.vod

import android.os.Parcel
import android.os.Parcelable

/**
 * Video stream details of a VOD item, carried between components as a Parcelable. Rates and
 * durations are held as text exactly as received.
 */
data class XVodDetailVideo(
    val index: Int,
    val codec_name: String,
    val codec_long_name: String,
    val profile: String,
    val codec_type: String,
    val codec_time_base: String,
    val codec_tag_string: String,
    val codec_tag: String,
    val width: Int,
    val height: Int,
    val coded_width: Int,
    val coded_height: Int,
    val has_b_frames: Int,
    val sample_aspect_ratio: String,
    val display_aspect_ratio: String,
    val pix_fmt: String,
    val level: Int,
    val color_range: String,
    val color_space: String,
    val chroma_location: String,
    val field_order: String,
    val refs: Int,
    val is_avc: String,
    val nal_length_size: String,
    val r_frame_rate: String,
    val avg_frame_rate: String,
    val time_base: String,
    val start_pts: Int,
    val start_time: String,
    val duration_ts: Int,
    val duration: String,
    val bits_per_raw_sample: String,
) : Parcelable {

    /**
     * Parcel data is positional: the write order here must match the read order in
     * Creator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The kind of each write matters as well as its place: a value written with writeInt must
        // be read with readInt, or every later value shifts.
        out.writeInt(index)
        out.writeString(codec_name)
        out.writeString(codec_long_name)
        out.writeString(profile)
        out.writeString(codec_type)
        out.writeString(codec_time_base)
        out.writeString(codec_tag_string)
        out.writeString(codec_tag)
        // These five go out as Ints, matching the five readInt calls that follow the seventh
        // string on the read side.
        out.writeInt(width)
        out.writeInt(height)
        out.writeInt(coded_width)
        out.writeInt(coded_height)
        out.writeInt(has_b_frames)
        out.writeString(sample_aspect_ratio)
        out.writeString(display_aspect_ratio)
        out.writeString(pix_fmt)
        out.writeInt(level)
        out.writeString(color_range)
        out.writeString(color_space)
        out.writeString(chroma_location)
        out.writeString(field_order)
        out.writeInt(refs)
        out.writeString(is_avc)
        out.writeString(nal_length_size)
        out.writeString(r_frame_rate)
        out.writeString(avg_frame_rate)
        out.writeString(time_base)
        // start_pts and duration_ts are Ints between strings; changing either property's type
        // means changing both the write and the read.
        out.writeInt(start_pts)
        out.writeString(start_time)
        out.writeInt(duration_ts)
        out.writeString(duration)
        out.writeString(bits_per_raw_sample)
    }

    /**
     * 0 says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<XVodDetailVideo> {
        /**
         * readString may return null, and the elvis turns that into an empty string so the
         * non-null String properties can be filled. A round trip of this class's own writes never
         * yields null, since every string written is non-null.
         */
        override fun createFromParcel(parcel: Parcel): XVodDetailVideo {
            return XVodDetailVideo(
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        /**
         * Used when Android builds an array of these from a parcel; every slot starts null.
         */
        override fun newArray(size: Int): Array<XVodDetailVideo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XVodDetailVideo> = Creator()
    }
}
