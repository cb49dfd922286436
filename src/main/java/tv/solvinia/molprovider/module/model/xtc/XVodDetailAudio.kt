/*
 * Holds one audio stream's properties from a VOD detail response as an immutable value that can
 * pass between Android components inside a Parcel. writeToParcel flattens the 28 fields in
 * declaration order, and the nested Creator rebuilds an instance by reading them back in that same
 * order, so the two lists must always change together. The static CREATOR field exposes that
 * Creator to the Android framework. equals, hashCode and toString are written out field by field
 * and cover every property.
 */
package tv.solvinia.molprovider.module.model.xtc

import android.os.Parcel
import android.os.Parcelable

/**
 * Only codec_tag may be null. sample_rate, bit_rate, the frame rates, start_time and duration are
 * kept as strings, so callers must parse them before doing arithmetic.
 */
data class XVodDetailAudio(
        val index: Int,
        val codec_name: String,
        val codec_long_name: String,
        val profile: String,
        val codec_type: String,
        val codec_time_base: String,
        val codec_tag_string: String,
        val codec_tag: String?,
        val sample_fmt: String,
        val sample_rate: String,
        val channels: Int,
        val channel_layout: String,
        val bits_per_sample: Int,
        val dmix_mode: String,
        val ltrt_cmixlev: String,
        val ltrt_surmixlev: String,
        val loro_cmixlev: String,
        val loro_surmixlev: String,
        val r_frame_rate: String,
        val avg_frame_rate: String,
        val time_base: String,
        val start_pts: Int,
        val start_time: String,
        val duration_ts: Int,
        val duration: String,
        val bit_rate: String,
        val max_bit_rate: String,
        val nb_frames: String
) : Parcelable {

    /**
     * Writes the fields strictly in constructor order, using writeInt for ints and writeString for
     * strings. Parcel stores no field names, so reordering, adding or removing a line here without
     * the matching change in createFromParcel shifts every later read onto the wrong value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(index)
        out.writeString(codec_name)
        out.writeString(codec_long_name)
        out.writeString(profile)
        out.writeString(codec_type)
        out.writeString(codec_time_base)
        out.writeString(codec_tag_string)
        // codec_tag is the one nullable field; writeString records the null so that the reader can
        // return it as null.
        out.writeString(codec_tag)
        out.writeString(sample_fmt)
        out.writeString(sample_rate)
        out.writeInt(channels)
        out.writeString(channel_layout)
        out.writeInt(bits_per_sample)
        out.writeString(dmix_mode)
        out.writeString(ltrt_cmixlev)
        out.writeString(ltrt_surmixlev)
        out.writeString(loro_cmixlev)
        out.writeString(loro_surmixlev)
        out.writeString(r_frame_rate)
        out.writeString(avg_frame_rate)
        out.writeString(time_base)
        out.writeInt(start_pts)
        out.writeString(start_time)
        out.writeInt(duration_ts)
        out.writeString(duration)
        out.writeString(bit_rate)
        out.writeString(max_bit_rate)
        out.writeString(nb_frames)
    }

    /**
     * Returns 0 because no field holds a file descriptor or any other special object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A named class rather than an object expression; the single instance is shared through
     * CREATOR.
     */
    class Creator : Parcelable.Creator<XVodDetailAudio> {

        /**
         * Reads the values back in exactly the writer's order. readInt is used for the five Int
         * fields at positions 1, 11, 13, 22 and 24, and readString for the rest. Every string
         * except the eighth (codec_tag) is forced non-null with !!, so a parcel that carries null
         * for any of them throws NullPointerException here instead of producing an instance.
         */
        override fun createFromParcel(parcel: Parcel): XVodDetailAudio {
            return XVodDetailAudio(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        /**
         * Used by the framework when it unparcels arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<XVodDetailAudio?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XVodDetailAudio> = Creator()
    }

    /**
     * After an identity shortcut, compares every field pairwise and returns false at the first
     * mismatch. Because of the is-check, a null argument or an object of any other type is simply
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XVodDetailAudio) return false

        if (index != other.index) return false
        if (codec_name != other.codec_name) return false
        if (codec_long_name != other.codec_long_name) return false
        if (profile != other.profile) return false
        if (codec_type != other.codec_type) return false
        if (codec_time_base != other.codec_time_base) return false
        if (codec_tag_string != other.codec_tag_string) return false
        if (codec_tag != other.codec_tag) return false
        if (sample_fmt != other.sample_fmt) return false
        if (sample_rate != other.sample_rate) return false
        if (channels != other.channels) return false
        if (channel_layout != other.channel_layout) return false
        if (bits_per_sample != other.bits_per_sample) return false
        if (dmix_mode != other.dmix_mode) return false
        if (ltrt_cmixlev != other.ltrt_cmixlev) return false
        if (ltrt_surmixlev != other.ltrt_surmixlev) return false
        if (loro_cmixlev != other.loro_cmixlev) return false
        if (loro_surmixlev != other.loro_surmixlev) return false
        if (r_frame_rate != other.r_frame_rate) return false
        if (avg_frame_rate != other.avg_frame_rate) return false
        if (time_base != other.time_base) return false
        if (start_pts != other.start_pts) return false
        if (start_time != other.start_time) return false
        if (duration_ts != other.duration_ts) return false
        if (duration != other.duration) return false
        if (bit_rate != other.bit_rate) return false
        if (max_bit_rate != other.max_bit_rate) return false
        if (nb_frames != other.nb_frames) return false

        return true
    }

    /**
     * Folds the fields with the usual multiply-by-31 scheme, over the same fields that equals
     * compares, so equal objects always hash equally. Int arithmetic wraps on overflow, which does
     * no harm to a hash. For example, with index 2 the first step gives 2, and the next gives 31 *
     * 2 + codec_name.hashCode().
     */
    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + codec_name.hashCode()
        result = 31 * result + codec_long_name.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + codec_type.hashCode()
        result = 31 * result + codec_time_base.hashCode()
        result = 31 * result + codec_tag_string.hashCode()
        // A null codec_tag contributes 0, which matches equals treating two nulls as equal.
        result = 31 * result + (codec_tag?.hashCode() ?: 0)
        result = 31 * result + sample_fmt.hashCode()
        result = 31 * result + sample_rate.hashCode()
        // Int fields are added directly, because an Int's hash is its own value.
        result = 31 * result + channels
        result = 31 * result + channel_layout.hashCode()
        result = 31 * result + bits_per_sample
        result = 31 * result + dmix_mode.hashCode()
        result = 31 * result + ltrt_cmixlev.hashCode()
        result = 31 * result + ltrt_surmixlev.hashCode()
        result = 31 * result + loro_cmixlev.hashCode()
        result = 31 * result + loro_surmixlev.hashCode()
        result = 31 * result + r_frame_rate.hashCode()
        result = 31 * result + avg_frame_rate.hashCode()
        result = 31 * result + time_base.hashCode()
        result = 31 * result + start_pts
        result = 31 * result + start_time.hashCode()
        result = 31 * result + duration_ts
        result = 31 * result + duration.hashCode()
        result = 31 * result + bit_rate.hashCode()
        result = 31 * result + max_bit_rate.hashCode()
        result = 31 * result + nb_frames.hashCode()
        return result
    }

    /**
     * Lists every field as name:value after a fixed prefix; a null codec_tag prints as the text
     * null.
     */
    override fun toString(): String {
        return "XVodDetailAudio - index:$index, codec_name:$codec_name, codec_long_name:$codec_long_name, profile:$profile, codec_type:$codec_type, codec_time_base:$codec_time_base, codec_tag_string:$codec_tag_string, codec_tag:$codec_tag, sample_fmt:$sample_fmt, sample_rate:$sample_rate, channels:$channels, channel_layout:$channel_layout, bits_per_sample:$bits_per_sample, dmix_mode:$dmix_mode, ltrt_cmixlev:$ltrt_cmixlev, ltrt_surmixlev:$ltrt_surmixlev, loro_cmixlev:$loro_cmixlev, loro_surmixlev:$loro_surmixlev, r_frame_rate:$r_frame_rate, avg_frame_rate:$avg_frame_rate, time_base:$time_base, start_pts:$start_pts, start_time:$start_time, duration_ts:$duration_ts, duration:$duration, bit_rate:$bit_rate, max_bit_rate:$max_bit_rate, nb_frames:$nb_frames"
    }

}
