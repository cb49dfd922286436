package football

/**
 * Equality is by value over every constructor property plus suffix and isActive, so two summaries
 * differing only in isActive are unequal.
 */
class PlayerSummary(val seasonId:String,
                    val title:String,
                    val originalName:String,
                    val startDate:String,
                    val endDate:String,
                    val team:MutableList<TeamSportsDefaultCache.TeamInfo>,
                    val rounds:List<SeasonRound>) {

    val suffix: String

    /** The id and teams under the names the league screens read them by. */
    val id: String get() = seasonId
    val key: String get() = seasonId
    val name: String get() = title
    val teams: MutableList<TeamSportsDefaultCache.TeamInfo> get() = team
    // whether the season is still current
    var isActive:Boolean

    /**
     * suffix is always empty and isActive starts true. Since isActive is a var included in hashCode,
     * changing it while the object is a HashSet element or HashMap key strands the entry.
     */
    init {
        suffix = ""
        isActive = true
    }

    override fun equals(other:Any?):Boolean {
        if (this === other) {
            return true
        }
        if(other !is PlayerSummary)
        {
            return false
        }
        return if (this.seasonId != other.seasonId)
        {
            false
        } else if (this.title != other.title)
        {
            false
        } else if (this.originalName != other.originalName)
        {
            false
        } else if (this.startDate != other.startDate)
        {
            false
        } else if (this.endDate != other.endDate)
        {
            false
        } else if (this.suffix != other.suffix)
        {
            false
        } else if (this.team != other.team)
        {
            false
        } else if (this.rounds != other.rounds)
        {
            false
        } else this.isActive == other.isActive
    }

    override fun hashCode():Int {
        var result = this.seasonId.hashCode()
        result = 31 * result + this.title.hashCode()
        result = 31 * result + this.originalName.hashCode()
        result = 31 * result + this.startDate.hashCode()
        result = 31 * result + this.endDate.hashCode()
        result = 31 * result + this.suffix.hashCode()
        // List hash and equals go element by element in order, so the same items in another order
        // give a different summary.
        result = 31 * result + this.team.hashCode()
        result = 31 * result + this.rounds.hashCode()
        // The Boolean is folded in as 1 or 0 to keep the 31-multiplier chain.
        result = 31 * result + (if (this.isActive) 1 else 0)

        return result
    }

    /**
     * originalName and seasonId are left out, giving text like "Title (start ~ end)".
     */
    override fun toString():String {
        return "$title ($startDate ~ $endDate)"
    }

}
