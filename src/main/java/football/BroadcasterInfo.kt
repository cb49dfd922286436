/*
 * Holds one broadcaster's id, name and area; every field defaults to an empty string, and toString
 * prints all four inside brackets.
 */
package football

data class BroadcasterInfo(
    val broadcasterId: String = "",
    val broadcasterName: String = "",
    val broadcasterAreaId: String = "",
    val broadcasterAreaName: String = "",
) {
    override fun toString(): String {
        return "[broadcasterId: $broadcasterId, broadcasterName: $broadcasterName, " +
                "broadcasterAreaId: $broadcasterAreaId, broadcasterAreaName:$broadcasterAreaName]"
    }
}
