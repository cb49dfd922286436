/*
 * Defines the plain record for one TV program row read from the Android TV provider's programs
 * table, with one field per projected column plus five integers parsed from the row's
 * provider-data blob. fromCursor relies on the projection's column order to read each index, uses
 * -1 or the empty string when a column is null, and returns a new instance. equals and hashCode
 * both use the same ten fields, leaving out programId and eventEvtId, while compareTo orders
 * programs only by start time.
 */
package tv.solvinia.mytvonline.gardabex.db;

import android.database.Cursor;
import android.media.tv.TvContract;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class TunerProgram implements Comparable {

    // Column order matches the indices read in fromCursor
    public static final String[] projection = {
            TvContract.Programs._ID,
            TvContract.Programs.COLUMN_CHANNEL_ID,
            TvContract.Programs.COLUMN_TITLE,
            TvContract.Programs.COLUMN_SHORT_DESCRIPTION,
            TvContract.Programs.COLUMN_LONG_DESCRIPTION,
            TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS,
            TvContract.Programs.COLUMN_END_TIME_UTC_MILLIS,
            TvContract.Programs.COLUMN_INTERNAL_PROVIDER_DATA
    };

    /**
     * Numeric fields use -1 as the "not present" value and text fields use "", so a missing column
     * never leaves a null in this object.
     */
    public long programId = -1;
    public long channelId = -1;
    public String title = "";
    public long startTimeUtcMillis = -1;
    public long endTimeUtcMillis = -1;
    public String description = "";
    public String longDescription = "";
    public int eventEvtId = -1;
    public int eventServiceId = -1;
    public int eventOrgNetworkId = -1;
    public int eventTransportId = -1;
    public int parentalRate = -1;

    /**
     * Expects a cursor already positioned on a row and built from the projection above; it does
     * not move the cursor. Each column is read only when it is not SQL NULL, so an absent value
     * keeps the field's default.
     */
    public static TunerProgram fromCursor(Cursor cursor) {
        TunerProgram program = new TunerProgram();
        if (!cursor.isNull(0)) {
            program.programId = cursor.getLong(0);
        }
        if (!cursor.isNull(1)) {
            program.channelId = cursor.getLong(1);
        }
        if (!cursor.isNull(2)) {
            String stringData = cursor.getString(2);
            // Normalizes a null string to "", so title and both descriptions are never null after
            // this method.
            if (stringData == null) {
                stringData = "";
            }
            program.title = stringData;
        }
        if (!cursor.isNull(3)) {
            String stringData = cursor.getString(3);
            if (stringData == null) {
                stringData = "";
            }
            program.description = stringData;
        }
        if (!cursor.isNull(4)) {
            String stringData = cursor.getString(4);
            if (stringData == null) {
                stringData = "";
            }
            program.longDescription = stringData;
        }
        if (!cursor.isNull(5)) {
            program.startTimeUtcMillis = cursor.getLong(5);
        }
        if (!cursor.isNull(6)) {
            program.endTimeUtcMillis = cursor.getLong(6);
        }

        // The blob is parsed by InternalProviderData; if its constructor throws ParseException,
        // the catch at the end leaves all five event fields at -1.
        if (!cursor.isNull(7)) {
            try {
                InternalProviderData data = new InternalProviderData(cursor.getBlob(7));
                JSONObject json = data.json;
                data.toString().getBytes();
                int eventEvtId = -1;
                // A missing key keeps -1, and a value getInt cannot turn into an int raises
                // JSONException, which is printed and also keeps -1. For example, {"event_svc_id":
                // 1025} with no "event_ts_id" gives eventServiceId 1025 and eventTransportId -1.
                if (json != null && json.has("event_evt_id")) {
                    try {
                        eventEvtId = json.getInt("event_evt_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventEvtId = eventEvtId;

                int eventSvcId = -1;
                if (json != null && json.has("event_svc_id")) {
                    try {
                        eventSvcId = json.getInt("event_svc_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventServiceId = eventSvcId;
                int eventOrgNetworkId = -1;
                if (json != null && json.has("event_org_network_id")) {
                    try {
                        eventOrgNetworkId = json.getInt("event_org_network_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventOrgNetworkId = eventOrgNetworkId;
                int eventTsId = -1;
                if (json != null && json.has("event_ts_id")) {
                    try {
                        eventTsId = json.getInt("event_ts_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventTransportId = eventTsId;
                int eventParentalRate = -1;
                if (json != null && json.has("event_parental_rate")) {
                    try {
                        eventParentalRate = json.getInt("event_parental_rate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.parentalRate = eventParentalRate;
                // Reads the same five keys again from the same JSONObject and assigns them again.
                // Nothing changes the object between the two passes, so these values match the
                // first pass.
                int eventEvtId2 = -1;
                if (json != null && json.has("event_evt_id")) {
                    try {
                        eventEvtId2 = json.getInt("event_evt_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventEvtId = eventEvtId2;
                int eventSvcId2 = -1;
                if (json != null && json.has("event_svc_id")) {
                    try {
                        eventSvcId2 = json.getInt("event_svc_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventServiceId = eventSvcId2;
                int eventOrgNetworkId2 = -1;
                if (json != null && json.has("event_org_network_id")) {
                    try {
                        eventOrgNetworkId2 = json.getInt("event_org_network_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventOrgNetworkId = eventOrgNetworkId2;
                int eventTsId2 = -1;
                if (json != null && json.has("event_ts_id")) {
                    try {
                        eventTsId2 = json.getInt("event_ts_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.eventTransportId = eventTsId2;
                int eventParentalRate2 = -1;
                if (json != null && json.has("event_parental_rate")) {
                    try {
                        eventParentalRate2 = json.getInt("event_parental_rate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                program.parentalRate = eventParentalRate2;
            } catch (InternalProviderData.ParseException e) {
                e.printStackTrace();
            }
        }

        // Returns a second instance that gets every field of the parsed one, so the caller
        // receives the same values in a newly allocated object.
        TunerProgram programInfo = new TunerProgram();
        programInfo.programId = program.programId;
        programInfo.channelId = program.channelId;
        programInfo.title = program.title;
        programInfo.startTimeUtcMillis = program.startTimeUtcMillis;
        programInfo.endTimeUtcMillis = program.endTimeUtcMillis;
        programInfo.description = program.description;
        programInfo.longDescription = program.longDescription;
        programInfo.eventEvtId = program.eventEvtId;
        programInfo.eventServiceId = program.eventServiceId;
        programInfo.eventOrgNetworkId = program.eventOrgNetworkId;
        programInfo.eventTransportId = program.eventTransportId;
        programInfo.parentalRate = program.parentalRate;
        return programInfo;
    }

    @Override
    public final int compareTo(Object o) {
        TunerProgram other = (TunerProgram) o;

        // Long.compare is used instead of subtraction, which could overflow an int for far-apart
        // millisecond values.
        return Long.compare(startTimeUtcMillis, other.startTimeUtcMillis);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class rather than instanceof, so a subclass instance never equals a
        // TunerProgram. Since the class is final, this only rejects null and other types.
        if ((o != null && TunerProgram.class == o.getClass())) {
            TunerProgram that = (TunerProgram) o;

            // Builds one flag that starts at 1 and is ANDed with 0 or 1 for each field, so any
            // single mismatch drops it to 0 for good. Every comparison runs, with no early exit.
            // programId and eventEvtId are not compared.
            int thisLength = this.channelId != that.channelId ? 0 : 1;
            thisLength &= this.startTimeUtcMillis != that.startTimeUtcMillis ? 0 : 1;
            thisLength &= this.endTimeUtcMillis != that.endTimeUtcMillis ? 0 : 1;
            // TextUtils.equals counts two nulls as equal and does not throw on a null side.
            thisLength &= !TextUtils.equals(this.title, that.title) ? 0 : 1;
            thisLength &= !TextUtils.equals(this.description, that.description) ? 0 : 1;
            thisLength &= !TextUtils.equals(this.longDescription, that.longDescription) ? 0 : 1;
            thisLength &= this.eventServiceId != that.eventServiceId ? 0 : 1;
            thisLength &= this.eventOrgNetworkId != that.eventOrgNetworkId ? 0 : 1;
            thisLength &= this.eventTransportId != that.eventTransportId ? 0 : 1;
            thisLength &= this.parentalRate != that.parentalRate ? 0 : 1;

            return thisLength != 0;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields that equals compares, so two equal programs always produce the
        // same hash. The primitive values are boxed by Objects.hash.
        return Objects.hash(channelId, startTimeUtcMillis, endTimeUtcMillis, title, description,
                longDescription, eventServiceId, eventOrgNetworkId, eventTransportId, parentalRate);
    }

    @Override
    public final String toString() {
        // The labels use an "m" prefix that differs from the field names. Anyone parsing this
        // output should match these labels, not the field names.
        return "TunerProgram{" +
                "mId=" + programId +
                ", mChannelId=" + channelId +
                ", mTitle='" + title + '\'' +
                ", mStartTimeUtcMillis=" + startTimeUtcMillis +
                ", mEndTimeUtcMillis=" + endTimeUtcMillis +
                ", mDescription='" + description + '\'' +
                ", mLongDescription='" + longDescription + '\'' +
                ", mEventEvtId=" + eventEvtId +
                ", mEventServiceId=" + eventServiceId +
                ", mEventOrgNetworkId=" + eventOrgNetworkId +
                ", mEventTransportId=" + eventTransportId +
                ", mParentalRate=" + parentalRate +
                '}';
    }
}
