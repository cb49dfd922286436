package football

/**
 * Equality is by value over every constructor property plus suffix and active, so two summaries
 * differing only in active are unequal.
 */
class PlayerSummary(val peopleId:String,
                    val firstName:String,
                    val lastName:String,
                    val shortName:String,
                    val commonName:String,
                    val stats:ArrayList<SportsDefaultCache.TeamInfo>,
                    val memberships:List<Round2>) {

    val suffix: String
    // if they are currently active or not
    var active:Boolean

    /**
     * suffix is always empty and active starts true. Since active is a var included in hashCode,
     * changing it while the object is a HashSet element or HashMap key strands the entry.
     */
    init {
        suffix = ""
        active = true
    }

    override fun equals(other:Any?):Boolean {
        if (this === other) {
            return true
        }
        if(other !is PlayerSummary)
        {
            return false
        }
        return if (this.peopleId != other.peopleId)
        {
            false
        } else if (this.firstName != other.firstName)
        {
            false
        } else if (this.lastName != other.lastName)
        {
            false
        } else if (this.shortName != other.shortName)
        {
            false
        } else if (this.commonName != other.commonName)
        {
            false
        } else if (this.suffix != other.suffix)
        {
            false
        } else if (this.stats != other.stats)
        {
            false
        } else if (this.memberships != other.memberships)
        {
            false
        } else this.active == other.active
    }

    override fun hashCode():Int {
        var result = this.peopleId.hashCode()
        result = 31 * result + this.firstName.hashCode()
        result = 31 * result + this.lastName.hashCode()
        result = 31 * result + this.shortName.hashCode()
        result = 31 * result + this.commonName.hashCode()
        result = 31 * result + this.suffix.hashCode()
        // List hash and equals go element by element in order, so the same items in another order
        // give a different summary.
        result = 31 * result + this.stats.hashCode()
        result = 31 * result + this.memberships.hashCode()
        // The Boolean is folded in as 1 or 0 to keep the 31-multiplier chain.
        result = 31 * result + (if (this.active) 1 else 0)

        return result
    }

    /**
     * lastName and peopleId are left out, giving text like "First (Short ~ Common)".
     */
    override fun toString():String {
        return "$firstName ($shortName ~ $commonName)"
    }

}
