package sports.individual

/**
 * Value object. Two broadcasts are equal only when id, name, area id and area name all match, so
 * the same id with a different name stays distinct in sets and maps.
 */
class Broadcast(
    val broadcastId: String,
    val name: String,
    val areaId: String,
    val areaName: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Broadcast) return false

        if (broadcastId != other.broadcastId) return false
        if (name != other.name) return false
        if (areaId != other.areaId) return false
        if (areaName != other.areaName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = broadcastId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + areaId.hashCode()
        result = 31 * result + areaName.hashCode()
        return result
    }

    override fun toString(): String {

        return "Broadcast(" +
                "broadcastId=$broadcastId, " +
                "name=$name, " +
                "areaId=$areaId, " +
                "areaName=$areaName" +
                ")"
    }
}
