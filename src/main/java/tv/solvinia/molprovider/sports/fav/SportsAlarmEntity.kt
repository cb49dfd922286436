/*
 * Holds one sports alarm as a row of the sports_alarm table: match start time, both teams' ids and
 * names, venue, round, title, description, status and sport name. The same fields cross process
 * boundaries as a Parcelable, where writeToParcel writes them in constructor order and the private
 * Parcel constructor reads them back in that order, so the two must change together. isValid
 * compares the alarm's calendar day with today, and clone gives a field-by-field copy.
 */
package tv.solvinia.molprovider.sports.fav

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Calendar
import java.util.Date

@Keep
@Entity(tableName = SportsAlarmEntity.TB_NAME)
class SportsAlarmEntity(
    @PrimaryKey @NonNull @ColumnInfo(name = "alarm_id") var alarmId: Int,

    @ColumnInfo(name = "sports_alarm_season_id") var seasonId: String?,

    @ColumnInfo(name = "sports_alarm_competition_id") var competitionId: String,

    @ColumnInfo(name = "sports_alarm_start_time_ms") var timeMs: Long,

    @ColumnInfo(name = "sports_alarm_left_team_id") var leftTeamId: String,

    @ColumnInfo(name = "sports_alarm_left_team_tla_name") var leftTeamTlaName: String,

    @ColumnInfo(name = "sports_alarm_left_team_short_name") var leftTeamShortName: String,

    @ColumnInfo(name = "sports_alarm_right_team_id") var rightTeamId: String,

    @ColumnInfo(name = "sports_alarm_right_team_tla_name") var rightTeamTlaName: String,

    @ColumnInfo(name = "sports_alarm_right_team_short_name") var rightTeamShortName: String,

    @ColumnInfo(name = "sports_alarm_venue") var venue: String,

    @ColumnInfo(name = "sports_alarm_round_name") var roundName: String,

    @ColumnInfo(name = "sports_alarm_event_title") var eventTitle: String,

    @ColumnInfo(name = "sports_alarm_event_desc") var eventDesc: String,

    @ColumnInfo(name = "sports_alarm_match_status") var status: String,

    @ColumnInfo(name = "sports_alarm_sports_name") var sportsName: String

) : Parcelable, Cloneable {
    companion object {
        const val TB_NAME = "sports_alarm"

        @JvmField
        val CREATOR: Parcelable.Creator<SportsAlarmEntity> = object : Parcelable.Creator<SportsAlarmEntity> {
            override fun createFromParcel(parcel: Parcel): SportsAlarmEntity {
                return SportsAlarmEntity(parcel)
            }

            override fun newArray(size: Int): Array<SportsAlarmEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each !! throws if a
     * non-null field comes back null, and any change to the order on one side shifts every later
     * value into the wrong field.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    /**
     * Object.clone makes a shallow copy; every field is a primitive or an immutable String, so
     * reassigning a field on the copy leaves the original unchanged. Declaring Cloneable is what
     * lets super.clone succeed instead of throwing.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    // True when the alarm's day is today or later.
    @Ignore
    @Suppress("unused")
    fun isValid(): Boolean {
        // Midnight of the current day in the device's default time zone.
        val startDayTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
        // The alarm's own day, cut back to midnight in the same zone, so both sides are compared
        // as whole days and the hour of the alarm does not matter.
        val alarmDay = Calendar.getInstance().apply {
            time = Date().apply {
                time = timeMs
            }

            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

        // Example: at 10:00 today, an alarm at 23:30 yesterday becomes yesterday's midnight, which
        // is below today's, so the result is false; an alarm at 00:05 today becomes today's
        // midnight, which is equal, so the result is true.
        return startDayTime.time <= alarmDay.time
    }

    @NonNull
    override fun toString(): String {
        return "SportsAlarmEntity" +
            "[" +
            "matchId: $alarmId" +
            ", seasonId: $seasonId" +
            ", competitionId: $competitionId" +
            ", timeMs: $timeMs" +
            ", leftTeamId: $leftTeamId" +
            ", leftTeamTlaName: $leftTeamTlaName" +
            ", leftTeamShortName: $leftTeamShortName" +
            ", rightTeamId: $rightTeamId" +
            ", rightTeamTlaName: $rightTeamTlaName" +
            ", rightTeamShortName: $rightTeamShortName" +
            ", venue: $venue" +
            ", roundName: $roundName" +
            ", eventTitle: $eventTitle" +
            ", eventDesc: $eventDesc" +
            ", status: $status" +
            ", sportsName: $sportsName"
    }

    /**
     * writeString accepts null, so a null seasonId is written as a null string and read back as
     * null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(alarmId)
        parcel.writeString(seasonId)
        parcel.writeString(competitionId)
        parcel.writeLong(timeMs)
        parcel.writeString(leftTeamId)
        parcel.writeString(leftTeamTlaName)
        parcel.writeString(leftTeamShortName)
        parcel.writeString(rightTeamId)
        parcel.writeString(rightTeamTlaName)
        parcel.writeString(rightTeamShortName)
        parcel.writeString(venue)
        parcel.writeString(roundName)
        parcel.writeString(eventTitle)
        parcel.writeString(eventDesc)
        parcel.writeString(status)
        parcel.writeString(sportsName)
    }
}
