/*
 * Pairs a group id with its name as a value key: equals and hashCode both use these two fields, so
 * equal keys also hash alike.
 */
package football

class GroupKey(val groupId: String, val name: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if ((other !is GroupKey)) {
            return false
        }
        if (!((groupId == other.groupId))) {
            return false
        }
        if (!((name == other.name))) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = groupId.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        // The name is printed first, so name "East" with id "7" gives "East (7)".
        return "$name ($groupId)"
    }
}
