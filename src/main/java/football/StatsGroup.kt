/*
 * Holds one group's team rows split three ways (totals, home and away), tagged with an Int type, a
 * group id and a name. Equality and hashing are by value across all six fields, with the lists
 * compared element by element. toString writes the header, then one line per row, labelled by
 * split and position.
 */
package football

class StatsGroup(val type: Int, val groupId: String, val groupName: String, val totals: List<TeamInfo>,
                 val home: List<TeamInfo>, val away: List<TeamInfo>)
{

    override fun equals(o:Any?):Boolean {
        if (this === o) {
            return true
        }
        if(o !is StatsGroup)
        {
            return false
        }
        val group = o
        // The first differing field returns false. The same team rows in another order make the
        // lists unequal, and so the groups too.
        return if (this.type != group.type)
        {
            false
        } else if (this.groupId != group.groupId)
        {
            false
        } else if (this.groupName != group.groupName)
        {
            false
        } else if (this.totals != group.totals)
        {
            false
        } else if (this.home != group.home)
        {
            false
        } else this.away == group.away
    }

    override fun hashCode():Int {
        var result = this.type.hashCode()
        result = 31 * result + this.groupId.hashCode()
        result = 31 * result + this.groupName.hashCode()
        result = 31 * result + this.totals.hashCode()
        result = 31 * result + this.home.hashCode()
        result = 31 * result + this.away.hashCode()

        return result

    }

    override fun toString():String {
        val desc = StringBuffer()
        // type is rendered through TypeNames.standingsGroupType rather than as the raw Int.
        desc.append("[groupId: $groupId, groupName: $groupName, type:${androidx.fragment.app.TypeNames.standingsGroupType(type)}")
        // Indexes restart at 0 for each list, giving lines such as "[total(0) - …]" followed later
        // by "[home(0) - …]".
        for ((i,stat) in totals.withIndex())
        {
            desc.append("\n[total($i) - $stat]")
        }
        for ((i,stat) in home.withIndex())
        {
            desc.append("\n[home($i) - $stat]")
        }
        for ((i,stat) in away.withIndex())
        {
            desc.append("\n[away($i) - $stat]")
        }

        return desc.toString()
    }



}
