/*
 * Defines a fixed set of sports, each with a string key and three flags saying whether the sport
 * has teams, scores and periods. Strings become types through fromName, which compares the string
 * against each key and falls back to UNKNOWN, while aliases such as SOCCER just return existing
 * constants. Across a Parcel a type travels as its enum constant name, not its key, so
 * writeToParcel and createFromParcel must stay paired.
 */
package tv.solvinia.molprovider.sports

import android.os.Parcel
import android.os.Parcelable

/**
 * The three flags follow sportsKey by position as hasTeams, hasScores, hasPeriods; for example
 * MOTOR_SPORTS is (false, true, false), so it has scores but neither teams nor periods.
 */
enum class SportsType(
    val sportsKey: String,
    val hasTeams: Boolean,
    val hasScores: Boolean,
    val hasPeriods: Boolean
): Parcelable {

    /**
     * The key "unknown" has no branch in fromName, so it reaches UNKNOWN only through the else
     * branch.
     */
    UNKNOWN(sportsKey = "unknown", false, false, false),

    FOOTBALL(sportsKey = "football", true, true, false),

    BASEBALL(sportsKey = "baseball", true, true, true),

    AMERICAN_FOOTBALL(sportsKey = "american_football", true, true, true),

    BASKETBALL(sportsKey = "basketball", true, true, true),

    ICE_HOCKEY(sportsKey = "ice_hockey", true, true, true),

    MOTOR_SPORTS(sportsKey = "motorsports", false, true, false),

    CRICKET(sportsKey = "cricket", true, true, false),

    AUSTRALIAN_FOOTBALL(sportsKey = "australian_football", true, true, false),

    TENNIS(sportsKey = "tennis", false, false, false),

    GOLF(sportsKey = "golf", false, true, false);

    /** The key under its other name, as fromName(sportsName) takes it. */
    val sportsName: String get() = sportsKey

    /**
     * Same value as hasTeams, so TENNIS, GOLF, MOTOR_SPORTS and UNKNOWN give false.
     */
    val isTeamSports: Boolean get() = hasTeams

    object SportsTypeLookup {
        // Unmatched names map to UNKNOWN.
        fun fromName(sportsName: String): SportsType {
            // Matching is exact and case-sensitive: "Football" or " football" both fall through to
            // UNKNOWN.
            return when (sportsName) {
                FOOTBALL.sportsKey -> FOOTBALL
                BASEBALL.sportsKey -> BASEBALL
                AMERICAN_FOOTBALL.sportsKey -> AMERICAN_FOOTBALL
                BASKETBALL.sportsKey -> BASKETBALL
                ICE_HOCKEY.sportsKey -> ICE_HOCKEY
                AUSTRALIAN_FOOTBALL.sportsKey -> AUSTRALIAN_FOOTBALL
                CRICKET.sportsKey -> CRICKET
                GOLF.sportsKey -> GOLF
                TENNIS.sportsKey -> TENNIS
                MOTOR_SPORTS.sportsKey -> MOTOR_SPORTS

                else -> UNKNOWN
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the constant name, for example "ICE_HOCKEY", not the key "ice_hockey";
        // createFromParcel turns it back with valueOf.
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<SportsType> {
        /**
         * The type whose sportsKey is sportsName; UNKNOWN when none matches.
         */
        fun fromName(sportsName: String): SportsType = SportsTypeLookup.fromName(sportsName)

        // Other names of the same types: the feed calls football "soccer".
        val SOCCER: SportsType get() = FOOTBALL
        val HOCKEY: SportsType get() = ICE_HOCKEY
        val MOTORSPORT: SportsType get() = MOTOR_SPORTS
        val MOTO_GP: SportsType get() = MOTOR_SPORTS
        val NONE: SportsType get() = UNKNOWN

        override fun createFromParcel(parcel: Parcel): SportsType {
            // A null string throws at the !!, and a string that names no constant makes valueOf
            // throw IllegalArgumentException.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SportsType?> {
            return arrayOfNulls(size)
        }
    }
}
