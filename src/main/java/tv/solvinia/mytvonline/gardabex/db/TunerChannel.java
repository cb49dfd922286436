/*
 * Models one broadcast tuner channel as a row of the system TV channel table plus tuning details
 * taken from a JSON provider-data blob. fromCursor reads the columns listed in PROJECTION by
 * position, then hands the blob to ChannelBuilder.applyProviderData, which fills frequency, PIDs,
 * audio and subtitle lists and the scrambled flag. Missing columns, null values and unreadable
 * JSON keys leave the field defaults of -1, empty strings or false in place. Channels sort by
 * frequency, then service id, then display number, and equality ignores the row id, package, input
 * and raw blob.
 */
package tv.solvinia.mytvonline.gardabex.db;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw Comparable, so compareTo takes Object and casts it, and a list of mixed types
 * would fail with ClassCastException while sorting.
 */
public final class TunerChannel implements Comparable {
    /**
     * fromCursor reads columns by index, so a query must use this array unchanged; inserting or
     * reordering an entry shifts every index after it.
     */
    public static final String[] PROJECTION = {
            "_id",
            "description",
            "display_name",
            "display_number",
            "input_id",
            "network_affiliation",
            "original_network_id",
            "package_name",
            "searchable",
            "service_id",
            "service_type",
            "transport_stream_id",
            "type",
            "video_format",
            "browsable",
            "locked",
            "internal_provider_data",
            "internal_provider_flag1"
    };

    /**
     * Fills the public channel field in place, so callers read the result straight from that field
     * once applyProviderData returns.
     */
    public static final class ChannelBuilder {
        public final TunerChannel channel = new TunerChannel();

        /**
         * Copies each known JSON key into the matching channel field, one block per key, and
         * resets every field it handles first, so a missing key gives -1, false or null rather
         * than keeping an earlier value.
         */
        public final void applyProviderData(InternalProviderData internalProviderData) {
            // Keeps the serialized JSON text as bytes in the platform default charset, so the
            // channel carries the blob it was built from.
            byte[] data = internalProviderData.toString().getBytes();
            channel.internalProviderData = data;

            JSONObject json = internalProviderData.json;
            // Stays null when the key is missing or unreadable, so after this method modulation is
            // null rather than the field's default empty string.
            String modulationString = null;

            int frequency = -1;
            // getInt also accepts numeric strings such as "474000"; a value it cannot convert
            // throws JSONException, which is printed and leaves the -1 default.
            if (json != null && json.has("frequency")) {
                try {
                    frequency = json.getInt("frequency");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.frequency = frequency;

            int bandwidth = -1;
            if (json != null && json.has("bandwidth")) {
                try {
                    bandwidth = json.getInt("bandwidth");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.bandwidth = bandwidth;

            if (json != null && json.has("modulation")) {
                try {
                    modulationString = json.getString("modulation");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.modulation = modulationString;

            int tpChNum = -1;
            if (json != null && json.has("ch_num")) {
                try {
                    tpChNum = json.getInt("ch_num");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.tpChNum = tpChNum;

            int pmtPid = -1;
            if (json != null && json.has("pmt_pid")) {
                try {
                    pmtPid = json.getInt("pmt_pid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.pmtPid = pmtPid;

            int videoPid = -1;
            if (json != null && json.has("video_pid")) {
                try {
                    videoPid = json.getInt("video_pid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.videoPid = videoPid;

            int videoStreamType = -1;
            if (json != null && json.has("video_stream_type")) {
                try {
                    videoStreamType = json.getInt("video_stream_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.videoStreamType = videoStreamType;
            // The audio and subtitle lists come from InternalProviderData itself rather than from
            // this method's key lookups, and they replace the empty lists the channel started
            // with.
            channel.audioInfoList = internalProviderData.getAudioInfoList();

            int pcrPid = -1;
            if (json != null && json.has("pcr_pid")) {
                try {
                    pcrPid = json.getInt("pcr_pid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.pcrPid = pcrPid;
            channel.subtitlePidList = internalProviderData.getSubtitlePids();

            // Only a value JSONObject can read as a boolean, true or false or their string forms,
            // changes this; anything else leaves the channel marked unscrambled.
            boolean isCasChannel = false;
            if (json != null && json.has("scramble_channel")) {
                try {
                    isCasChannel = json.getBoolean("scramble_channel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            channel.isCasChannel = isCasChannel;
        }
    }

    /**
     * -1 marks a channel that has no database row, which is the case until fromCursor reads column
     * 0.
     */
    public long rowId = -1L;
    public String packageName = "";
    public String inputId = "";
    /**
     * The default type and service type match the fallback fromCursor uses for a null type column.
     */
    public String type = "TYPE_OTHER";
    public String displayNumber = "";
    public String displayName = "";
    public String description = "";
    public String videoFormat = "";

    public boolean browsable = false;
    public boolean locked = false;
    /**
     * Channels start searchable but neither browsable nor locked; fromCursor replaces each flag
     * only when its column is not null.
     */
    public boolean searchable = true;

    public String networkAffiliation = "";
    /**
     * The DVB identifiers, like all the tuning numbers below, use -1 for unknown, and compareTo
     * subtracts them directly, so -1 sorts before any real value.
     */
    public int originalNetworkId = -1;
    public int transportStreamId = -1;
    public int serviceId = -1;
    public String serviceType = "SERVICE_TYPE_AUDIO_VIDEO";

    /**
     * Stays null unless applyProviderData runs, which happens only when the blob column is present
     * and parses.
     */
    public byte[] internalProviderData = null;

    /**
     * Filled from the internal_provider_flag1 column, column 17, and never from the JSON blob.
     */
    public int tpId = -1;
    public int frequency = -1;
    public int bandwidth = -1;
    /**
     * Starts empty, but applyProviderData sets it to null when the JSON has no readable modulation
     * key, and equals and toString accept either value.
     */
    public String modulation = "";
    public int tpChNum = -1;
    public int pmtPid = -1;
    public int videoPid = -1;
    public int videoStreamType = -1;
    public int pcrPid = -1;
    public boolean isCasChannel = false;

    public ArrayList<InternalProviderData.AudioInfo> audioInfoList = new ArrayList<>();

    public ArrayList<Integer> subtitlePidList = new ArrayList<>();

    // Column indices follow the order of PROJECTION.
    public static TunerChannel fromCursor(Cursor cursor) {
        // Reads the row the cursor is already on and never moves the cursor, so the caller
        // positions it and keeps ownership of it.
        ChannelBuilder builder = new ChannelBuilder();

        TunerChannel channel = builder.channel;

        // Each column is checked with isNull first, so a SQL NULL keeps the field default rather
        // than becoming 0 or an empty string from the getter.
        if (!cursor.isNull(0)) {
            channel.rowId = cursor.getLong(0);
        }
        if (!cursor.isNull(1)) {
            String desc = cursor.getString(1);
            channel.description = (desc != null) ? desc : "";
        }
        if (!cursor.isNull(2)) {
            String dispName = cursor.getString(2);
            channel.displayName = (dispName != null) ? dispName : "";
        }
        if (!cursor.isNull(3)) {
            String dispNum = cursor.getString(3);
            channel.displayNumber = (dispNum != null) ? dispNum : "";
        }
        if (!cursor.isNull(4)) {
            String iId = cursor.getString(4);
            channel.inputId = (iId != null) ? iId : "";
        }
        if (!cursor.isNull(5)) {
            String netAff = cursor.getString(5);
            channel.networkAffiliation = (netAff != null) ? netAff : "";
        }
        if (!cursor.isNull(6)) {
            channel.originalNetworkId = cursor.getInt(6);
        }
        if (!cursor.isNull(7)) {
            String pkgName = cursor.getString(7);
            channel.packageName = (pkgName != null) ? pkgName : "";
        }
        // Only the value 1 turns a flag on; 0, 2 or any other number gives false, as with
        // browsable and locked below.
        if (!cursor.isNull(8)) {
            channel.searchable = (cursor.getInt(8) == 1);
        }
        if (!cursor.isNull(9)) {
            channel.serviceId = cursor.getInt(9);
        }
        if (!cursor.isNull(10)) {
            String servType = cursor.getString(10);
            channel.serviceType = (servType != null) ? servType : "";
        }
        if (!cursor.isNull(11)) {
            channel.transportStreamId = cursor.getInt(11);
        }
        // A null type string falls back to TYPE_OTHER, while the other text columns fall back to
        // an empty string.
        if (!cursor.isNull(12)) {
            String t = cursor.getString(12);
            channel.type = (t != null) ? t : "TYPE_OTHER";
        }
        if (!cursor.isNull(13)) {
            String vidFmt = cursor.getString(13);
            channel.videoFormat = (vidFmt != null) ? vidFmt : "";
        }
        if (!cursor.isNull(14)) {
            channel.browsable = (cursor.getInt(14) == 1);
        }
        if (!cursor.isNull(15)) {
            channel.locked = (cursor.getInt(15) == 1);
        }
        // A blob that cannot be parsed prints its ParseException and leaves every tuning field,
        // both lists and internalProviderData at their defaults; the columns before and after it
        // are still applied.
        if (!cursor.isNull(16)) {
            try {
                InternalProviderData internalProviderData = new InternalProviderData(cursor.getBlob(16));
                JSONObject json = internalProviderData.json;
                // Sets the blob bytes, modulation and all the fields below; the lines after it
                // read the same keys from the same JSON again, so they store the same values.
                builder.applyProviderData(internalProviderData);

                // Unlike applyProviderData, this second pass has no modulation block, so
                // modulation keeps what applyProviderData stored.
                int frequency = -1;
                if (json != null && json.has("frequency")) {
                    try {
                        frequency = json.getInt("frequency");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.frequency = frequency;

                int bandwidth = -1;
                if (json != null && json.has("bandwidth")) {
                    try {
                        bandwidth = json.getInt("bandwidth");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.bandwidth = bandwidth;

                int tpChNum = -1;
                if (json != null && json.has("ch_num")) {
                    try {
                        tpChNum = json.getInt("ch_num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.tpChNum = tpChNum;

                int pmtPid = -1;
                if (json != null && json.has("pmt_pid")) {
                    try {
                        pmtPid = json.getInt("pmt_pid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.pmtPid = pmtPid;

                int videoPid = -1;
                if (json != null && json.has("video_pid")) {
                    try {
                        videoPid = json.getInt("video_pid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.videoPid = videoPid;

                int videoStreamType = -1;
                if (json != null && json.has("video_stream_type")) {
                    try {
                        videoStreamType = json.getInt("video_stream_type");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.videoStreamType = videoStreamType;
                channel.audioInfoList = internalProviderData.getAudioInfoList();

                int pcrPid = -1;
                if (json != null && json.has("pcr_pid")) {
                    try {
                        pcrPid = json.getInt("pcr_pid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.pcrPid = pcrPid;
                channel.subtitlePidList = internalProviderData.getSubtitlePids();

                boolean isCasChannel = false;
                if (json != null && json.has("scramble_channel")) {
                    try {
                        isCasChannel = json.getBoolean("scramble_channel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                channel.isCasChannel = isCasChannel;

            } catch (InternalProviderData.ParseException e) {
                e.printStackTrace();
            }
        }
        // The last column fills tpId, which the JSON blob never touches, so this step runs whether
        // or not the blob parsed.
        if (!cursor.isNull(17)) {
            channel.tpId = cursor.getInt(17);
        }

        // Returns a new instance with every field copied from the builder's channel. The lists and
        // byte array are shared by reference, not copied.
        TunerChannel result = new TunerChannel();
        if (result != channel) {
            result.rowId = channel.rowId;
            result.packageName = channel.packageName;
            result.inputId = channel.inputId;
            result.type = channel.type;
            result.displayNumber = channel.displayNumber;
            result.displayName = channel.displayName;
            result.description = channel.description;
            result.videoFormat = channel.videoFormat;
            result.browsable = channel.browsable;
            result.locked = channel.locked;
            result.originalNetworkId = channel.originalNetworkId;
            result.transportStreamId = channel.transportStreamId;
            result.serviceId = channel.serviceId;
            result.networkAffiliation = channel.networkAffiliation;
            result.searchable = channel.searchable;
            result.serviceType = channel.serviceType;
            result.internalProviderData = channel.internalProviderData;
            result.tpId = channel.tpId;
            result.frequency = channel.frequency;
            result.bandwidth = channel.bandwidth;
            result.modulation = channel.modulation;
            result.tpChNum = channel.tpChNum;
            result.pmtPid = channel.pmtPid;
            result.videoPid = channel.videoPid;
            result.videoStreamType = channel.videoStreamType;
            result.audioInfoList = channel.audioInfoList;
            result.pcrPid = channel.pcrPid;
            result.subtitlePidList = channel.subtitlePidList;
            result.isCasChannel = channel.isCasChannel;
        }
        return result;
    }

    @Override
    public final int compareTo(Object other) {
        // Sorting by frequency first groups channels on the same multiplex together, then service
        // id orders them within it.
        TunerChannel other2 = (TunerChannel) other;
        // Subtraction gives the sign directly: frequencies 474000 and 482000 give -8000, so the
        // first channel sorts earlier.
        int diff = this.frequency - other2.frequency;
        if (diff == 0) {
            // Channels on the same frequency are ordered by serviceId, so an unset serviceId (-1)
            // sorts first. If the two serviceIds are equal, both displayNumbers must be non-empty
            // to decide the order. That comparison is lexical, so "10" sorts before "9".
            if (this.serviceId - other2.serviceId == 0) {
                if (TextUtils.isEmpty(displayNumber) || TextUtils.isEmpty(other2.displayNumber)) {
                    // An empty displayNumber on either side falls back to the serviceId
                    // difference, which is 0 here because the serviceIds are equal.
                    return this.serviceId - other2.serviceId;
                } else {
                    return this.displayNumber.compareTo(other2.displayNumber);
                }
            } else {
                return this.serviceId - other2.serviceId;
            }
        }
        return diff;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equals;
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, though final on the class means no subclass exists to
        // tell apart.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TunerChannel other = (TunerChannel) o;
        // Compares every content field but leaves out rowId, packageName, inputId and the raw
        // blob, so a channel read from the database can equal one built from a scan before it has
        // a row.
        if (this.browsable == other.browsable &&
                this.locked == other.locked &&
                this.searchable == other.searchable &&
                this.originalNetworkId == other.originalNetworkId &&
                this.transportStreamId == other.transportStreamId &&
                this.serviceId == other.serviceId &&
                this.tpId == other.tpId &&
                this.frequency == other.frequency &&
                this.bandwidth == other.bandwidth &&
                this.tpChNum == other.tpChNum &&
                this.pmtPid == other.pmtPid &&
                this.videoPid == other.videoPid &&
                this.videoStreamType == other.videoStreamType &&
                this.pcrPid == other.pcrPid &&
                this.isCasChannel == other.isCasChannel &&
                TextUtils.equals(this.type, other.type) &&
                TextUtils.equals(this.displayNumber, other.displayNumber) &&
                TextUtils.equals(this.displayName, other.displayName) &&
                TextUtils.equals(this.description, other.description) &&
                TextUtils.equals(this.videoFormat, other.videoFormat) &&
                TextUtils.equals(this.networkAffiliation, other.networkAffiliation) &&
                TextUtils.equals(this.serviceType, other.serviceType)) {
            equals = true;
        } else {
            equals = false;
        }
        // TextUtils.equals treats two nulls as equal, so a null modulation on both sides still
        // matches, while null against an empty string does not.
        return equals &&
                TextUtils.equals(this.modulation, other.modulation) &&
                this.audioInfoList.equals(other.audioInfoList) &&
                this.subtitlePidList.equals(other.subtitlePidList);
    }

    @Override
    public final int hashCode() {
        // Hashes the fields that equals compares. rowId, packageName, inputId and the blob are
        // left out, as equals ignores them.
        return Objects.hash(this.type, this.displayNumber,
                this.displayName, this.description, this.videoFormat, this.browsable, this.locked,
                this.searchable, this.networkAffiliation, this.originalNetworkId,
                this.transportStreamId, this.serviceId, this.serviceType, this.tpId, this.frequency,
                this.bandwidth, this.modulation, this.tpChNum, this.pmtPid, this.videoPid,
                this.videoStreamType, this.pcrPid, this.audioInfoList, this.subtitlePidList,
                this.isCasChannel);
    }

    @Override
    public final String toString() {
        // The field labels keep an m-prefixed style that differs from the field names, so log
        // searches need those labels; the two lists print through ArrayList.toString, which calls
        // each element's toString.
        StringBuilder sb = new StringBuilder();
        sb.append("TunerChannel{");
        sb.append("mId=").append(this.rowId);
        sb.append(", mPackageName='").append(this.packageName).append("'");
        sb.append(", mInputId='").append(this.inputId).append("'");
        sb.append(", mType='").append(this.type).append("'");
        sb.append(", mDisplayNumber='").append(this.displayNumber).append("'");
        sb.append(", mDisplayName='").append(this.displayName).append("'");
        sb.append(", mDescription='").append(this.description).append("'");
        sb.append(", mVideoFormat='").append(this.videoFormat).append("'");
        sb.append(", mBrowsable=").append(this.browsable);
        sb.append(", mLocked=").append(this.locked);
        sb.append(", mSearchable=").append(this.searchable);
        sb.append(", mNetworkAffiliation='").append(this.networkAffiliation).append("'");
        sb.append(", mOriginalNetworkId=").append(this.originalNetworkId);
        sb.append(", mTransportStreamId=").append(this.transportStreamId);
        sb.append(", mServiceId=").append(this.serviceId);
        sb.append(", mServiceType='").append(this.serviceType).append("'");
        sb.append(", mTpId=").append(this.tpId);
        sb.append(", mFrequency=").append(this.frequency);
        sb.append(", mBandwidth=").append(this.bandwidth);
        sb.append(", mModulation='").append(this.modulation).append("'");
        sb.append(", mTpChNum=").append(this.tpChNum);
        sb.append(", mPmtPid=").append(this.pmtPid);
        sb.append(", mVideoPid=").append(this.videoPid);
        sb.append(", mVideoStreamType=").append(this.videoStreamType);
        sb.append(", mPcrPid=").append(this.pcrPid);
        sb.append(", mAudioInfoList=").append(this.audioInfoList);
        sb.append(", mSubtitlePidList=").append(this.subtitlePidList);
        sb.append(", mIsCasChannel=").append(this.isCasChannel);
        sb.append('}');
        return sb.toString();
    }
}
